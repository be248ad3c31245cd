/*
 * Checks that both password fields are filled and equal. It then sends the number, the new
 * password and a token derived from the number as one encrypted, hex-encoded JSON string appended
 * to the reset URL of a GET request. The server's plain-text answer decides the outcome: only a
 * body that trims to exactly true is success. On success it clears the task and starts
 * LoginActivity.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONObject;

/**
 * Sets a new password (ResetPassword) for the number that OTPActivity verified and passes as
 * "number", then returns to the login screen.
 */
public class ResetPassword extends AppCompatActivity {

    CustomEditText et_password, et_confirm;
    CustomProgressDialog pd;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Null if the Intent has no number extra. It is used as it is in both the payload and the
        // token.
        number = getIntent().getStringExtra("number");
        et_password = findViewById(R.id.et_reset_password);
        et_confirm = findViewById(R.id.et_reset_confirm);
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        findViewById(R.id.bt_reset_submit).setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        String password = et_password.getText().toString();
        // The empty checks run before the match check, so two empty fields give the
        // mandatory-fields message, not a mismatch.
        if (password.isEmpty() || et_confirm.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared exactly and without trimming, so a trailing space in only one field counts as a
        // mismatch.
        if (!password.equals(et_confirm.getText().toString())) {
            Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Model.isConnectedToInternet(this, true)) {
            return;
        }
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", number);
            object.put("password", password);
            object.put("token", Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER"));
            // The JSON is encrypted with the key from generateKey and then hex-encoded, so the
            // result contains only characters that can go straight onto the URL.
            data = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(object.toString(), EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, API.E_RESET_PASSWORD + data, response -> {
            pd.dismiss();
            // Only the literal text true counts; a quoted "true" or any other body falls through
            // to the failure toast.
            if (response.trim().equals("true")) {
                Toast.makeText(this, R.string.password_changed_successfully, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // back from login cannot return to the reset or OTP screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.unable_to_change_password, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}

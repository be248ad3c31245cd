/*
 * Validates the three fields, then asks the server to send an OTP to the number. The request is a
 * GET whose path carries an encrypted, hex-encoded JSON of the number and its token. A literal
 * true answer opens OTPActivity for a result. The credentials are not sent at this point; they are
 * read back from the still-open form in onActivityResult. Only a verified result moves on to
 * LoginActivity and closes this screen, and any other result leaves the form as it was.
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
 * Takes the university user id and password and the mobile number, verifies the number by OTP
 * (OTPActivity from UNILOGIN) and hands them to LoginActivity, which links the accounts
 * (RegisterUserByApp) with the Raltevia password the user types there.
 */
public class UniversityLogin extends AppCompatActivity {

    /**
     * Request code that ties the OTP screen's result back to this activity in onActivityResult.
     */
    private static final int VERIFY_NUMBER = 1;
    CustomEditText et_uni_id, et_uni_password, et_mobile;
    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_login);
        et_uni_id = findViewById(R.id.et_uni_id);
        et_uni_password = findViewById(R.id.et_uni_password);
        et_mobile = findViewById(R.id.et_uni_mobile);
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.sending_otp_please_wait));
        findViewById(R.id.bt_uni_submit).setOnClickListener(v -> sendOtp());
    }

    private void sendOtp() {
        final String number = et_mobile.getText().toString().trim();
        // The university id and number are trimmed for the check but the password is not, which
        // matches how each is later passed on.
        if (et_uni_id.getText().toString().trim().isEmpty() || et_uni_password.getText().toString().isEmpty() || number.isEmpty()) {
            Toast.makeText(this, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Model.isConnectedToInternet(this, true)) {
            return;
        }
        String data = "";
        try {
            JSONObject object = new JSONObject();
            // Same token scheme as in RegisterActivity and ResetPassword: the MD5 of the number
            // followed by a fixed string.
            object.put("token", Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER"));
            object.put("mobile", number);
            data = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(object.toString(), EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, API.E_RESEND_OTP + data, response -> {
            pd.dismiss();
            // Only a body that trims to exactly true opens the OTP screen; any other answer shows
            // the failure toast.
            if (response.trim().equals("true")) {
                Intent intent = new Intent(this, OTPActivity.class);
                Bundle b = new Bundle();
                b.putString("Number", number);
                b.putString("from", "UNILOGIN");
                intent.putExtra("b", b);
                // Started for a result instead of finishing this screen, so this activity and its
                // fields stay alive until the OTP screen reports back.
                startActivityForResult(intent, VERIFY_NUMBER);
            } else {
                Toast.makeText(this, R.string.unable_to_authenticater_number, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold: the matching request code, RESULT_OK, a non-null result
        // Intent and isVerified true. Anything else is ignored and the user stays on this form.
        if (requestCode == VERIFY_NUMBER && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isVerified", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The fields are read again and trimmed the same way as in sendOtp, so the mobile
            // passed on is the number that was verified.
            intent.putExtra("DirectLogin", false);
            intent.putExtra("uniId", et_uni_id.getText().toString().trim());
            intent.putExtra("uniPsw", et_uni_password.getText().toString());
            intent.putExtra("mobile", et_mobile.getText().toString().trim());
            startActivity(intent);
            finish();
        }
    }
}

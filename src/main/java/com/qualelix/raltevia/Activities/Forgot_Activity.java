/*
 * Collects a mobile number and sends it, with an MD5 token, to E_FORGOT as an encrypted hex string
 * appended to a GET URL. A response body of exactly "true" (after trimming) opens OTPActivity with
 * the number and the origin in a "b" bundle, then closes this screen. Any other body means the
 * number is unknown, and a network error gets its own toast. The progress dialog covers the time
 * from sending to either outcome.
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
 * Asks the server (ForgotPassword) to send an OTP to the given number, then verifies it in
 * OTPActivity with from = FORGOT, which goes on to ResetPassword.
 */
public class Forgot_Activity extends AppCompatActivity {

    CustomEditText et_number;
    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        et_number = findViewById(R.id.et_forgot_number);
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.sending_otp_please_wait));
        findViewById(R.id.bt_forgot_submit).setOnClickListener(v -> sendOtp());
    }

    private void sendOtp() {
        final String number = et_number.getText().toString().trim();
        // Empty or whitespace-only input stops here, before the connectivity check and any
        // request.
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline, it returns without sending anything.
        if (!Model.isConnectedToInternet(this, true)) {
            return;
        }
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", number);
            // The token is the MD5 of the number followed by a fixed string, so it differs for
            // each number.
            object.put("token", Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER"));
            // Hex encoding turns the encrypted bytes into characters that can be appended straight
            // to the request URL.
            data = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(object.toString(), EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, API.E_FORGOT + data, response -> {
            pd.dismiss();
            // The body is trimmed, so "true" followed by a newline still counts.
            if (response.trim().equals("true")) {
                Intent intent = new Intent(this, OTPActivity.class);
                Bundle b = new Bundle();
                b.putString("Number", number);
                b.putString("from", "FORGOT");
                intent.putExtra("b", b);
                startActivity(intent);
                // This screen finishes, so back from OTPActivity does not return to the number
                // form.
                finish();
            } else {
                Toast.makeText(this, R.string.this_number_is_not_registered, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        // 20-second timeout and no retries, so a single failure shows the connection toast.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}

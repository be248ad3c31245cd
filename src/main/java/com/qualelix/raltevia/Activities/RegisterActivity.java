/*
 * Collects the sign-up form, checks that every field is filled and the device is online, then
 * posts the fields as a JSON body behind a progress dialog. On a registered answer it stores the
 * names and email in the user_data preferences and marks the next login as a first-time one. It
 * then passes the mobile number to OTPActivity and closes this screen. Otherwise it shows the
 * server's error message, or a generic retry message, and leaves the form as typed.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.Model.Register;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Creates an account (RegisterUserByPost); the server sends an OTP, which OTPActivity verifies
 * with from = REGISTER before the user lands on HomeActivity.
 */
public class RegisterActivity extends AppCompatActivity {

    CustomEditText et_first_name, et_last_name, et_mobile, et_email, et_password;
    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized first because the success callback later calls
        // PrefrenceServices.getInstance().
        PrefrenceServices.init(this);
        setContentView(R.layout.activity_register);
        et_first_name = findViewById(R.id.et_reg_first_name);
        et_last_name = findViewById(R.id.et_reg_last_name);
        et_mobile = findViewById(R.id.et_reg_mobile);
        et_email = findViewById(R.id.et_reg_email);
        et_password = findViewById(R.id.et_reg_password);
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        findViewById(R.id.bt_reg_submit).setOnClickListener(v -> register());
    }

    private void register() {
        final String firstName = et_first_name.getText().toString().trim();
        final String lastName = et_last_name.getText().toString().trim();
        final String mobile = et_mobile.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        // The password is the only field not trimmed, so leading and trailing spaces stay part of
        // it, and a password of only spaces still counts as filled.
        String password = et_password.getText().toString();
        if (firstName.isEmpty() || lastName.isEmpty() || mobile.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Model.isConnectedToInternet(this, true)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        params.put("MobileNo", mobile);
        params.put("Email", email);
        params.put("Password", password);
        params.put("app", "RalteviaApp");
        // The token is the MD5 of the typed mobile number followed by a fixed string, so it
        // changes with the number.
        params.put("token", Model.getMD5(mobile + "TOKEN_SALT_PLACEHOLDER"));
        pd.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.REGISTER, new JSONObject(params), response -> {
            pd.dismiss();
            Register reg = new Register();
            // The opt getters return false or an empty string for missing keys, so an answer
            // without Registered is treated as a failure.
            reg.isError = response.optBoolean("IsError");
            reg.errorMessage = response.optString("ErrorMessage");
            reg.registered = response.optBoolean("Registered");
            // Registered decides the path even when IsError is set. In that case a non-empty error
            // message is passed to OTPActivity rather than shown here.
            if (reg.registered) {
                reg.firstName = firstName;
                reg.lastName = lastName;
                reg.email_id = email;
                // Only the names and email are saved here; the mobile number reaches OTPActivity
                // through the bundle.
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                editor.putString("first_name", reg.firstName);
                editor.putString("last_name", reg.lastName);
                editor.putString("email", reg.email_id);
                editor.apply();
                PrefrenceServices.getInstance().setIsFirstTimeLogin(true);
                Intent intent = new Intent(this, OTPActivity.class);
                Bundle b = new Bundle();
                b.putString("Number", mobile);
                b.putString("from", "REGISTER");
                if (reg.isError && !reg.errorMessage.isEmpty()) {
                    b.putString("error", reg.errorMessage);
                }
                intent.putExtra("b", b);
                startActivity(intent);
                // Finishing this screen means back from the OTP screen does not return to the
                // filled-in form.
                finish();
            } else if (reg.isError && !reg.errorMessage.isEmpty()) {
                Toast.makeText(this, reg.errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        // Uses a 20-second timeout with no retries, so the POST is not sent a second time after a
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}

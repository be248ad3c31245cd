/*
 * Shows a redirect message, then after a two-second delay posts the user's details to an
 * auto-login endpoint. From the JSON reply it builds a new object holding the institute code,
 * username and token, then encrypts and hex-encodes it into encAutoLoginData. AutoLoginRedirect
 * passes that data to an external app's activity named explicitly. If launching that activity
 * fails, it opens the app's store listing with the data as the referrer.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OptaraRedirectActivity extends AppCompatActivity {

    TextView txt_msg;
    /**
     * Empty until a successful token response; set before AutoLoginRedirect reads it.
     */
    String encAutoLoginData="";
    private SharedPreferences sp;
    String intenttext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optara_redirect_info);
        overridePendingTransition(R.animator.activity_open_translate, R.animator.activity_close_scale);

        txt_msg = findViewById(R.id.txt_msg);
        intenttext = getIntent().getStringExtra("msg");

        // The "msg" extra must be present. A case-insensitive "true" selects the redirect text,
        // and any other value selects the install text.
        if (intenttext.equalsIgnoreCase("true")) {
            txt_msg.setText("You will be redirected to Optara, \n our virtual employment exchange");
        } else {
            txt_msg.setText("You will be redirected to google play store to install Optara,our virtual employment exchange");
        }


        // Starts the auto-login after a short delay
        new Handler().postDelayed(new Runnable() {

            // Both branches call AutoLoginToken, so the token request is sent once the 2000 ms
            // delay has passed.
            public void run() {
                if(encAutoLoginData.equalsIgnoreCase("")) {
                    AutoLoginToken();
                }else {
                    AutoLoginToken();
                }
            }
        }, 2000);

        // Assigned after the delayed post but before it runs. Both run on the main looper, so
        // onCreate completes before AutoLoginToken reads sp.
        sp = getSharedPreferences("user_data", MODE_PRIVATE);

    }

    // Requests an Optara auto-login token for the current user
    private void AutoLoginToken()
    {
        // Names and email come from preferences and default to ""; the user id and mobile come
        // from Values and are turned into strings by concatenation.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Raltevia_user_id",""+ Values.getUserId(getApplicationContext()));
        map.put("Firstname",sp.getString("first_name",""));
        map.put("Lastname",sp.getString("last_name",""));
        map.put("Mobile",""+Values.getMobileNumber(getApplicationContext()));
        map.put("Email",""+sp.getString("email",""));
        map.put("University_id","12");
        Log.e("map", String.valueOf(map));

        // POST with the map as its JSON body. The success lambda runs on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.jobportal.example/api/User/OptaraAutoLogin",new JSONObject(map), response -> {

            Log.e("response", String.valueOf(response));
            try {

                JSONObject object = new JSONObject();
                object.put("Institute_code", response.getString("Institute_code"));
                object.put("Username", response.getString("Username"));
                object.put("AutoLogin_Token", response.getString("AutoLogin_Token"));
                // Same encrypt-then-hex pipeline as the app's other payloads, here with its own
                // key string.
                encAutoLoginData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(object.toString(), EncryptDecrypt.generateKey("AUTO_LOGIN_KEY_PLACEHOLDER")));

                // The redirect happens only after every field has been read and encrypted. A
                // missing field lands in the catch, is only logged, and the user stays on the
                // message screen.
                AutoLoginRedirect();

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }, error -> Toast.makeText(OptaraRedirectActivity.this, R.string.unable_to_contact_to_server_please_try_again, Toast.LENGTH_SHORT).show());
        // 20-second timeout, no automatic retries; a failure only shows a toast and does not
        // redirect.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(OptaraRedirectActivity.this).addToRequestQueue(request);
    }

    // Opens Optara with the auto-login data
    private void AutoLoginRedirect() {

        // finish() only schedules teardown, so the startActivity calls below still run.
        finish();

        try {

            //if optara app is installed on the device
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // An explicit component that is not installed makes startActivity throw
            // ActivityNotFoundException. That sends control to the store fallback.
            intent.setClassName("com.qualelix.optara", "com.qualelix.optara.Activities.InstituteCodeActivity");
            intent.putExtra("AutoLogin", encAutoLoginData);
            startActivity(intent);


        } catch (Exception e) {

            //if optara app is not installed on the device, redirect user to play store
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.qualelix.optara&referrer="+encAutoLoginData));
            startActivity(intent);
        }
    }
}

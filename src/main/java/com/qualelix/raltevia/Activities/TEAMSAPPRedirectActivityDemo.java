/*
 * Shows a redirect notice whose wording depends on the "msg" extra, then after a two-second delay
 * builds a JSON login payload. The payload's token is an MD5 hash of the number joined with a
 * salt, and the whole payload is encrypted and hex-encoded. It is passed as the "Data" extra to a
 * fixed activity in another package. If that package cannot be started, a store page opens instead
 * with the payload as its referrer.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;

import org.json.JSONObject;

import javax.crypto.SecretKey;

public class TEAMSAPPRedirectActivityDemo extends AppCompatActivity {
    private SharedPreferences sp;
    TextView txt_msg;
    String encAutoLoginData = "";
    String intenttext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optara_redirect_info);
        overridePendingTransition(R.animator.activity_open_translate,R.animator.activity_close_scale);
        txt_msg = findViewById(R.id.txt_msg);
        intenttext = getIntent().getStringExtra("msg");
        // The "msg" extra must be present: getStringExtra returns null when it is absent and this
        // call would throw.
        if (intenttext.equalsIgnoreCase("true")) {
            txt_msg.setText("You will be redirected to Optara, \n" +
                    " our virtual employment exchange");

        } else {
            txt_msg.setText("You will be redirected to google play store to install Optara,our virtual employment exchange");
        }
        // Runs on the main thread after 2000 ms. Both branches call AutoLoginToken, so the empty
        // check does not change the outcome.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (encAutoLoginData.equalsIgnoreCase("")) {
                    AutoLoginToken();
                } else {
                    AutoLoginToken();
                }


            }
        }, 2000);
        // Assigned after the delayed task is posted but before it runs.
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
    }



    // Builds the encrypted auto-login payload for the companion app
    private void AutoLoginToken() {
        // Any JSON or encryption failure is only printed, and no redirect happens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "Alex");
            jsonObject.put("lastname", "Doe");
            jsonObject.put("number", "5550100000");
            jsonObject.put("email", "alex.doe@mail.example");
            jsonObject.put("yuluid", "5550100000");
            jsonObject.put("from", "source_yulu");
            // The token is the MD5 of the number string concatenated with the salt string.
            jsonObject.put("Token", Model.getMD5("5550100000"+"YOUR_TOKEN_SALT"));
            String data = jsonObject.toString();
            SecretKey key = EncryptDecrypt.generateKey("YOUR_YULUCONNECT_KEY");
            encAutoLoginData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(data, key));
            AutoLoginRedirect();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Opens the companion app directly, or its store page if it is not installed
    private void AutoLoginRedirect()
    {
        // finish only schedules this screen to close, so the launch below still runs.
        finish();
        try {
            Intent intent= new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.raltevia.teamsbylurningo", "com.qualelix.teams.Activities.Introduction_Activity");
            intent.putExtra("Data",encAutoLoginData);
            startActivity(intent);
            Log.e("try","try");
        }
        catch (Exception e) {
            Log.e("EX","" +e);
            // The encrypted payload is appended unchanged as the referrer query value.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltevia.teamsbylurningo&referrer=" +encAutoLoginData)));


        }



    }
}

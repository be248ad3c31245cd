/*
 * Verifies a phone number with a one-time code. onCreate reads the caller's bundle for the number,
 * the calling flow (`from`) and an optional error, and shows the last four digits masked. It
 * registers an SMS receiver only when READ_SMS is already granted, so a received code fills the
 * input. The verify button and the resend link each build a JSON payload, encrypt and hex-encode
 * it, append it to a request URL, and pass it to verifyOTP tagged REGISTER or RESEND. The response
 * handler writes to the shared preferences editor and uses `from` to pick the next screen. The
 * receiver is unregistered in onPause and registered again in onResume.
 */
package com.qualelix.raltevia.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Receivers.SMS_Receiver;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the click listener for both the verify button and the resend link, and as
 * the callback the SMS receiver uses to deliver a code.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, SMS_Receiver.OTPListener {

    TextView resend;
    CustomButton register;
    CustomEditText et_otp;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    String email;
    SMS_Receiver receiver;
    IntentFilter filter;
    PermissionHandler permissionHandler;

    /**
     * Each is final with a literal initializer, so it is a constant expression; that lets REGISTER
     * and RESEND serve as case labels in verifyOTP as well as values compared against `from`.
     */
    public final String REGISTER = "REGISTER";
    public final String FORGOT = "FORGOT";
    public final String LOGIN = "LOGIN";
    public final String UNILOGIN = "UNILOGIN";
    public final String RESEND = "RESEND";
    public final String CHANGE = "CHANGE";

    /**
     * Calling flow taken from the bundle's "from" key; it decides whether a resend fires at start,
     * whether the resend toast shows, and where a successful verification leads.
     */
    String from;
    /**
     * Mobile number from the bundle's "Number" key; it feeds the token, the masked text and the
     * "number" preference.
     */
    String number;
    CustomTextView text;

    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        // Replaces the process-wide default handler, so it applies to uncaught exceptions on every
        // thread, not only this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_otp);

        overridePendingTransition(R.animator.activity_open_translate, R.animator.activity_close_scale);

        permissionHandler = new PermissionHandler(this, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }



        // Listening only starts when the permission check passes; otherwise the user has to type
        // the code.
        if (permissionHandler.onlyCheckPermission(OTPActivity.this, Manifest.permission.READ_SMS)) {
            filter = new IntentFilter("com.qualelix.raltevia.Receivers.SMS_Receiver");
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // 1000 is the system high priority bound for intent filters, so for ordered broadcasts
            // this receiver is placed ahead of receivers with lower priority.
            filter.setPriority(1000);
            receiver = new SMS_Receiver();
            receiver.setOTPListener(this);
            registerReceiver(receiver, filter);
        }

        // Must run before the bundle handling below, because resend.callOnClick() and
        // text.setText() use views that initialize() binds.
        initialize();

        // The "b" bundle and its "from" entry must be present; from.equals() would throw on a null
        // value.
        Bundle b = getIntent().getBundleExtra("b");
        if (b.containsKey("Number")) {
            number = b.getString("Number");
        }
        from = b.getString("from");
        if (from.equals(REGISTER)) {
            if (b.containsKey("error")) {
                Toast.makeText(this, b.getString("error"), Toast.LENGTH_LONG).show();
            }

        } else if (from.equals(CHANGE)) {
            // In the CHANGE flow a code is requested at once by simulating a tap on the resend
            // link. Because `from` is CHANGE, no progress dialog opens and no "resent" toast
            // appears. callOnClick needs API 15 or higher.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            resend.callOnClick();
        }
        // Keeps the last four characters: "9876543210" has length 10, so substring(6) gives
        // "3210". For a number shorter than four, Math.max clamps the start to 0 and the whole
        // number is kept.
        String num = number.substring(Math.max(number.length() - 4, 0));

        // Six asterisks always stand in front of the visible tail, whatever the real length of the
        // number.
        text.setText(getResources().getText(R.string.otp_message) + " " + "******" + num + " " + getResources().getText(R.string.otp_message2));

        new SQLiteController(this).insertIntoAnalytics("0", "OTP", 4, 1, null, 0);

    }


    /**
     * Binds views and preferences. The editor created here is kept in a field and reused by the
     * response handler in verifyOTP.
     */
    private void initialize() {
        sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        edit = sp.edit();

        email = sp.getString("email", "");

        register = findViewById(R.id.otp_register);
        et_otp = findViewById(R.id.otp_otp);
        resend = findViewById(R.id.otp_resend);
        resend.setOnClickListener(this);
        text = findViewById(R.id.otp_text);
        // Clearing the transformation method removes the button's default all-caps transformation,
        // so the label shows exactly as written.
        register.setTransformationMethod(null);

        resend.setTransformationMethod(null);


        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.verifying_otp));
        // Not cancelable, so it stays up until the success or error listener of the request
        // dismisses it.
        pd.setCancelable(false);

        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == register) {
            // With an empty field no request is made; only a toast is shown.
            if (et_otp.getText().length() > 0) {

                String str;

                // The token is the MD5 of the number followed by a fixed salt. The resend payload
                // and the payment page URL derive their tokens the same way.
                String token = Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER");
                JSONObject object = new JSONObject();
                try {
                    object.put("token",token);
                    object.put("mobile",number);
                    object.put("otp",et_otp.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                str = object.toString();


                try {
                    // The JSON is encrypted with a key derived from a fixed string and then
                    // hex-encoded. On any exception the payload becomes empty, and the request
                    // still goes out with an empty data parameter.
                    str = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(str, EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
                } catch (Exception e) {
                    e.printStackTrace();
                    str = "";
                }

                // The encrypted payload travels in the query string. The StringRequest constructor
                // without a method argument sends a GET.
                str = "https://api2.learnhub.example/api/university/VerifyOtp?data=" + str;

                pd.setMessage(getString(R.string.varifying_otp_please_wait));
                pd.show();
                // The REGISTER tag selects the verification branch of the response handler for
                // every flow. The actual flow is still read from `from`.
                verifyOTP(str, REGISTER);
            } else {
                Toast.makeText(this, R.string.please_enter_otp, Toast.LENGTH_SHORT).show();
            }

        } else if (v == resend) {
            String str;
            JSONObject object = new JSONObject();
            try {
                // Same token and mobile as a verification, but without an otp field.
                object.put("token", Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER"));
                object.put("mobile", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            str = object.toString();
            try {
                str = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(str, EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
            } catch (Exception e) {
                e.printStackTrace();
                str = "";
            }
            str = "https://api2.learnhub.example/api/university/ReSendOtp?data=" + str;

            // The automatic resend in the CHANGE flow runs without a dialog. The pd.dismiss() call
            // in the response handler then acts on a dialog that is not showing.
            if (!from.equals(CHANGE)) {
                pd.setMessage(getString(R.string.sending_otp_please_wait));
                pd.show();
            }
            verifyOTP(str, RESEND);
        }
    }

    /**
     * Queues a GET to the given URL and handles the reply according to `type`. For REGISTER the
     * body is a JSON object with IsAuthorized, IsVerified, a nullable UserId and Email. For RESEND
     * the body is the plain text "true" or "false".
     */
    private void verifyOTP(final String url, final String type) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes whatever branch follows, including a parse
                // failure.
                pd.dismiss();
                try {

                    switch (type) {
                        case REGISTER:
                            JSONObject object = new JSONObject(response);
                            boolean IsAuthorized = object.getBoolean("IsAuthorized");
                            boolean IsVerified = object.getBoolean("IsVerified");
                            // The user id is saved whenever the server sends one, even if the code
                            // turns out not to be verified.
                            if (!object.isNull("UserId")) {
                                long userid = object.getLong("UserId");
                                edit.putLong("userid",userid);
                                edit.apply();
                            }
                            // getString throws when Email is missing. Control then jumps to the
                            // catch below, with no toast and no navigation.
                            String email = object.getString("Email");
                            if (IsAuthorized && IsVerified) {
                                edit.putString("number", number);
                                edit.putString("email", email);
                                edit.apply();
                                Toast.makeText(OTPActivity.this, R.string.verified_successfully, Toast.LENGTH_SHORT).show();
                                // FORGOT and CHANGE go on to reset the password with the number as
                                // an extra. Every other flow marks the user authorized, then
                                // either opens home or, for UNILOGIN, returns a result to the
                                // caller.
                                if (from.equals(FORGOT) || from.equals(CHANGE)) {
                                    Intent i = new Intent(OTPActivity.this, ResetPassword.class);
                                    i.putExtra("number", number);
                                    startActivity(i);
                                    finish();
                                } else {
                                    // The "authorized" flag is set only by the non-password flows.
                                    edit.putBoolean("authorized", true);
                                    edit.apply();

                                    if (!from.equals(UNILOGIN)) {
                                        Intent intent = new Intent(OTPActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                                    } else {
                                        // For UNILOGIN this screen closes with RESULT_OK and
                                        // isVerified=true, so the calling activity receives the
                                        // outcome instead of a new home screen.
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("isVerified", true);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                    }
                                    finish();
                                }
                                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                            } else {
                                Toast.makeText(OTPActivity.this, R.string.invalid_otp, Toast.LENGTH_SHORT).show();

                            }

                            break;
                        case RESEND:
                            // Only the exact bodies "true" and "false" cause a visible reaction;
                            // any other body is ignored.
                            if (response.equals("true")) {
                                // Only the RESEND flow shows a confirmation toast. In other flows,
                                // such as the automatic send for CHANGE, the link is still locked
                                // but no toast appears.
                                if (from.equals(RESEND)) {
                                    Toast.makeText(OTPActivity.this, R.string.otp_resent_successfully, Toast.LENGTH_SHORT).show();
                                }
                                resend.setEnabled(false);
                                resend.setBackgroundResource(R.drawable.edittext_style);
                                resend.setTextColor(Color.parseColor("#333333"));
                                // Locks the link for 90000 ms, ticking every 1000 ms. The label
                                // shows whole seconds by integer division, so 45500 ms left reads
                                // "45 secs". onFinish enables the link again.
                                new CountDownTimer(90000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        resend.setText("Resend OTP after " + millisUntilFinished / 1000 + " secs");
                                    }

                                    public void onFinish() {
                                        resend.setEnabled(true);
                                        resend.setTextColor(Color.parseColor("#2F6AD8"));
                                        resend.setText("Resend OTP ?");
                                    }
                                }.start();
                            } else if (response.equals("false")) {
                                Toast.makeText(OTPActivity.this, R.string.unable_to_authenticater_number, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    if (thread_cycle) {

                        thread_cycle = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network failure or timeout closes the dialog and shows a retry message. The code
                // input is kept.
                pd.dismiss();
                Toast.makeText(OTPActivity.this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_LONG).show();
            }
        });
        // Ten-second timeout with zero retries, so Volley never resends a verification or a resend
        // request on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }


    boolean thread_cycle = true;

    /**
     * Paired with onResume, so the receiver only gets SMS broadcasts while this screen is in the
     * foreground; the null checks skip both steps when the permission was missing at creation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null && filter != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (receiver != null && filter != null) {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
        super.onBackPressed();
    }


    /**
     * Only fills the field. Verification still waits for the user to tap the register button.
     */
    @Override
    public void onOTPReceived(String otp) {
        et_otp.setText(otp);
    }
}

/*
 * Signs a user in against the remote university API. On success it stores the profile in the
 * "user_data" preferences and in local SQLite tables, then opens HomeActivity. onCreate either
 * jumps straight to home, when "authorized" is already stored and no "DirectLogin" extra is
 * present, or calls initialize, which wires the views and may start a sign-in at once for a link
 * login. getStatusOfSignIn and checkAutoLogin both pass their response text to setUpLogin, which
 * decides where the user goes next. getAutoLinkResponse registers a linked account first and then
 * continues through getStatusOfSignIn. The request methods rely on pd and the views, which exist
 * only after initialize has run.
 */
package com.qualelix.raltevia.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Register;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every clickable view on this screen, and onClick tells them apart by view
 * id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tracks whether the password field currently shows plain text. Each tap on login_show_psw
     * flips it together with the field's input type and the toggle's label.
     */
    boolean showing_password=false;
    CustomEditText et_number, et_password;
    CustomTextView show_psw;
    CustomButton bt_login, bt_register, btn_already_acc;
    LinearLayout country_note, forgot;
    CustomProgressDialog pd;
    /**
     * Holds the parsed flags of the most recent sign-in response and is replaced on every
     * setUpLogin call.
     */
    Register reg;
    /**
     * Opened in onCreate over "user_data". The single editor is reused for every write in
     * setUpLogin, and each batch ends with commit so the values are written synchronously.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    /**
     * Both are set from the launching intent in initialize. link_login becomes true whenever a
     * "DirectLogin" extra exists, whatever its value, and sends the login button down the
     * registration path. direct_login holds the extra's value and triggers an immediate sign-in.
     */
    boolean direct_login, link_login;
    /**
     * University id and password plus the mobile number from the link intent. Only the link paths
     * use them, and they stay null otherwise.
     */
    String uniId, uniPassword, lurn_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before anything else, because later code reads it through
        // PrefrenceServices.getInstance().
        PrefrenceServices.init(this);

        // Installs a process-wide handler that receives uncaught exceptions from any thread that
        // has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_login);
        overridePendingTransition(R.animator.activity_open_translate,R.animator.activity_close_scale);
        // The status bar colour can only be set from API 21. The draw-system-bar-backgrounds flag
        // is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }

        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        edit = sp.edit();

        // A stored "authorized" flag skips the form, but a "DirectLogin" extra forces the form so
        // that a link login still runs. Example: authorized true with no extra opens HomeActivity
        // and finishes; authorized true with the extra runs initialize.
        if (sp.getBoolean("authorized", false) && (!getIntent().hasExtra("DirectLogin"))) {
            Intent intent_home = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent_home);
            overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
            // Finishing removes the login screen from the back stack, so Back from home does not
            // return here.
            finish();
        } else {
            initialize();
        }
    }





    /**
     * Wraps checkAutoLogin so that any exception while building or sending the referral request is
     * only logged. The user then sees a toast asking them to type their credentials instead.
     */
    private void processReferral() {
        try {

            checkAutoLogin();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, R.string.unable_to_do_autologin_please_enter_your_username_password, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver only fires while this screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onPause();
    }

    /**
     * Starts the referral auto-login when a local "ACTION_UPDATE_DATA" broadcast arrives while the
     * screen is visible.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processReferral();
        }
    };

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver,
                new IntentFilter("ACTION_UPDATE_DATA"));
        super.onResume();
        // Handles referral data stored before the screen resumed. A successful auto-login clears
        // the whole "referral_pref" file, which also drops this flag, so the auto-login does not
        // repeat on the next resume.
        boolean hasReferral = getSharedPreferences("referral_pref", Context.MODE_PRIVATE).getBoolean("has_referrer", false);
        if (hasReferral) {
            processReferral();
        }
    }

    /**
     * Binds the views and registers this activity as their click listener. It also creates the
     * progress dialog shared by all request paths and records a LOGIN analytics row. Finally it
     * reads any link-login extras and may start a sign-in at once.
     */
    private void initialize() {
        bt_login = findViewById(R.id.login);
        bt_register = findViewById(R.id.register);
        btn_already_acc = findViewById(R.id.already_acc);
        // A null transformation method shows the button labels as written, without a text
        // transformation such as all caps.
        bt_login.setTransformationMethod(null);
        bt_register.setTransformationMethod(null);
        btn_already_acc.setTransformationMethod(null);
        btn_already_acc.setTransformationMethod(null);

        et_number = findViewById(R.id.number);
        et_password = findViewById(R.id.password);
        forgot = findViewById(R.id.forgot);
        show_psw = findViewById(R.id.login_show_psw);
        country_note=findViewById(R.id.tv_country_note);


        show_psw.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        forgot.setOnClickListener(this);
        btn_already_acc.setOnClickListener(this);

        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss the dialog while a request is in flight. The
        // response and error paths dismiss it instead.
        pd.setCancelable(false);
        new SQLiteController(LoginActivity.this).insertIntoAnalytics("0", "LOGIN", 1, 1, null, 0);

        Intent intent = getIntent();
        if (intent.hasExtra("DirectLogin")) {
            link_login = true;
            direct_login = intent.getBooleanExtra("DirectLogin", false);
            uniId = intent.getStringExtra("uniId");
            uniPassword = intent.getStringExtra("uniPsw");
            lurn_number = intent.getStringExtra("mobile");
            // The number comes from the link and is locked, so the later sign-in uses the same
            // mobile that the registration request sends.
            et_number.setText(lurn_number);
            et_number.setEnabled(false);
            if (direct_login) {
                // With DirectLogin true, the university password from the intent, not a typed one,
                // is sent straight to IsValidUser.
                getStatusOfSignIn(lurn_number, uniPassword);
            }
        }


        // The keyboard action on the password field behaves like tapping login. Returning false
        // lets the default editor-action handling run as well.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onClick(bt_login);
                return false;
            }
        });
    }

    int exit_count = 1;

    @Override
    public void onClick(View v) {
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case R.id.register:
                Intent intent_register = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent_register);
                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                break;
            case R.id.login:
                // Login needs a connection and both fields non-empty. Otherwise only a toast
                // appears and no request is sent.
                if (Model.isConnectedToInternet(LoginActivity.this, true)) {
                    if (et_number.getText().length() > 0 && et_password.getText().length() > 0) {
                        // Set before any request is sent, so it stays set even if the request
                        // later fails.
                        PrefrenceServices.getInstance().setIsFirstTimeLogin(true);
                        // For a link login the typed text is the app password to register; the
                        // university credentials come from the intent.
                        if (link_login) {
                            getAutoLinkResponse(et_password.getText().toString());
                        } else {
                            getStatusOfSignIn(et_number.getText().toString(), et_password.getText().toString());
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.please_check_your_internet_connection_and_try_again, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.already_acc:
                Intent intent = new Intent(LoginActivity.this, UniversityLogin.class);
                startActivity(intent);
                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                break;
            case R.id.forgot:
                Intent intent_forgot = new Intent(LoginActivity.this, Forgot_Activity.class);
                startActivity(intent_forgot);
                break;
            case R.id.login_show_psw:
                // Switches between masked and visible input and keeps the cursor at the end of the
                // text after the input type changes.
                if (showing_password) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                    show_psw.setText("Show");
                    showing_password = false;
                } else {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                    show_psw.setText("Hide");
                    showing_password = true;
                }
                break;
        }
    }

    /**
     * Builds the credential JSON, encrypts it, hex-encodes it into the data query parameter of a
     * GET to IsValidUser, and passes the raw response string to setUpLogin. A network error shows
     * a toast and dismisses pd. A JSON or encryption exception is only logged, and the request
     * still goes out; if encryption fails, the data value is empty.
     */
    public void getStatusOfSignIn(String number, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", number);
            jsonObject.put("password", password);
            jsonObject.put("app", "RalteviaApp");
            // The token is the MD5 of the number followed by a fixed suffix, so it depends on the
            // username but not on the password.
            jsonObject.put("token", Model.getMD5(number + "TOKEN_SALT_PLACEHOLDER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();

        String encrpData = "";
        try {
            // encrypt the request payload and hex-encode it for the query string
            encrpData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(data, EncryptDecrypt.generateKey("LOGIN_KEY_PLACEHOLDER")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api2.edu-portal.example/api/university/IsValidUser?data=" + encrpData;
        Log.e("API", "LOGIN : IsValidUser");

        try {
            // Shown before the request is queued. It is dismissed in every branch of setUpLogin,
            // in the error listener, or in the catch below.
            pd.show();
            StringRequest jsonActivity = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            setUpLogin(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(LoginActivity.this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            });
            // A 20-second timeout with zero retries, so a timed-out GET is not resent and the
            // error listener fires after a single attempt.
            jsonActivity.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The response is handled asynchronously through the listeners after this method has
            // returned.
            VolleyHandler.getInstance(this).addToRequestQueue(jsonActivity);

        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
            Toast.makeText(LoginActivity.this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the referral details from "referral_pref", where missing keys become empty strings,
     * encrypts them and sends them as hex in a "Data" field POSTed to TLAutoLogin. The JSON
     * response goes to setUpLogin as text. JSON or encryption exceptions propagate to
     * processReferral.
     */
    private void checkAutoLogin() throws Exception {
        SharedPreferences spTemp = getSharedPreferences("referral_pref", Context.MODE_PRIVATE);
        String firstName = spTemp.getString("firstName", "").trim();
        String lastName = spTemp.getString("lastName", "").trim();
        String number = spTemp.getString("number", "").trim();
        String email = spTemp.getString("email", "").trim();
        String tl_id = spTemp.getString("TLID", "").trim();

        // Puts the referral number into the form, because the OTP branch of setUpLogin reads the
        // number from et_number.
        et_number.setText(number);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FirstName", firstName);
        jsonObject.put("LastName", lastName);
        jsonObject.put("Number", number);
        jsonObject.put("Email", email);
        jsonObject.put("TLConnectId", tl_id);
        String json = jsonObject.toString();

        String encrypted = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(json,EncryptDecrypt.generateKey("AUTOLOGIN_KEY_PLACEHOLDER")));

        Map<String, String> params = new HashMap<String, String>();
        params.put("Data", encrypted);

        // Set before the request, as on the button login path.
        PrefrenceServices.getInstance().setIsFirstTimeLogin(true);
        pd.show();
        JsonObjectRequest jsonActivity = new JsonObjectRequest(Request.Method.POST,
                "https://api2.edu-portal.example/api/university/TLAutoLogin", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setUpLogin(response.toString());
                        // Referral data is cleared only after a response arrives and setUpLogin
                        // returns, whatever the login outcome. A network error leaves the data in
                        // place for a later attempt.
                        SharedPreferences.Editor editor = spTemp.edit();
                        editor.clear();
                        editor.commit();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, R.string.unable_to_login_into_raltevia_please_try_again_later, Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });

        jsonActivity.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonActivity);
    }


    /**
     * Parses a sign-in response and routes on three flags. If Login, IsAuthorized and IsVerified
     * are all true, it stores the profile and opens HomeActivity. If Login and IsAuthorized are
     * true but IsVerified is false, it opens OTPActivity. Anything else gives a wrong-credentials
     * toast. Exceptions, such as a missing key, are caught and only dismiss pd.
     */
    private void setUpLogin(String json_response) {

        try {
            JSONObject jsonObject = new JSONObject(json_response);
            reg = new Register();
            // getBoolean throws if any of these four keys is absent, so every accepted response
            // must carry them.
            reg.login = jsonObject.getBoolean("Login");
            reg.isVerified = jsonObject.getBoolean("IsVerified");
            reg.isAuthorized = jsonObject.getBoolean("IsAuthorized");
            reg.isError = jsonObject.getBoolean("IsError");
            // The names are stored only when both are non-null, and before the outcome is known,
            // so even a rejected login can overwrite the stored names.
            if (!jsonObject.isNull("FirstName") && !jsonObject.isNull("LastName")) {
                reg.firstName = jsonObject.getString("FirstName");
                reg.lastName = jsonObject.getString("LastName");
                edit.putString("first_name", reg.firstName);
                edit.putString("last_name", reg.lastName);
                edit.commit();
            }
            if (reg.isError) {
                reg.errorMessage = jsonObject.getString("ErrorMessage");
            }
            if (reg.login && reg.isAuthorized && reg.isVerified) {
                if (!jsonObject.isNull("Email")) {
                    reg.email_id = jsonObject.getString("Email");
                    edit.putString("email", reg.email_id);
                    edit.commit();
                }
                // A null or empty ProfilePicPath removes any stored path, so an earlier picture
                // path does not survive this login.
                if (!jsonObject.isNull("ProfilePicPath") && jsonObject.getString("ProfilePicPath").length() > 0) {
                    edit.putString("profile_pic_path", jsonObject.getString("ProfilePicPath"));
                    edit.commit();
                } else {
                    if (sp.contains("profile_pic_path")) {
                        edit.remove("profile_pic_path");
                        edit.commit();
                    }
                }
                // Without UserId the user is treated as invalid and nothing else below is stored,
                // even though all three flags passed.
                if (!jsonObject.isNull("UserId")) {
                    reg.userid = jsonObject.getLong("UserId");
                    // Any earlier candidate_id is removed first and written again only if the
                    // response carries a non-null candidate id.
                    edit.remove("candidate_id");
                    edit.commit();

                    if (jsonObject.has("TeamLeaseCandidateId") && !jsonObject.isNull("TeamLeaseCandidateId")) {
                        edit.putString("candidate_id", jsonObject.getString("TeamLeaseCandidateId"));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("TeamLeaseCandidateId", jsonObject.getString("TeamLeaseCandidateId"));
                        map.put("TeamLeaseDOB", jsonObject.getString("TeamLeaseDOB"));
                        map.put("TeamLeaseEmail", jsonObject.getString("TeamLeaseEmail"));
                        map.put("TeamLeaseMobile", jsonObject.getString("TeamLeaseMobile"));
                        map.put("TeamLeaseName", jsonObject.getString("TeamLeaseFirstName") + " " + jsonObject.getString("TeamLeaseLastName"));

                        // Details are kept per user under a key ending in the user id. For
                        // example, UserId 42 gives candidate_details_42, holding a JSON object of
                        // the five mapped fields.
                        edit.putString("candidate_details_" + reg.userid, new JSONObject(map).toString());
                        edit.commit();
                    }

                    edit.putLong("userid", reg.userid);
                    edit.putString("number", jsonObject.getString("MobileNo"));
                    // This is the flag onCreate checks to skip the form on the next launch.
                    edit.putBoolean("authorized", true);
                    edit.commit();
                    JSONArray unvdetails = jsonObject.getJSONArray("unvDetails");
                    // Only entries whose result is 1 are stored. For example, results [1, 0, 1]
                    // store the first and third entries.
                    for (int i = 0; i < unvdetails.length(); i++) {
                        JSONObject jo = unvdetails.getJSONObject(i);
                        if (jo != null && jo.getInt("result") == 1) {
                            setUniversityAccount(jo);
                        }
                    }
                    pd.dismiss();
                    Intent login_intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(login_intent);
                    overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                    finish();
                } else {
                    pd.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.user_id_is_not_valid_please_contact_support_team, Toast.LENGTH_SHORT).show();
                }
            } else if (reg.isAuthorized && reg.login && !reg.isVerified) {
                pd.dismiss();
                Toast.makeText(LoginActivity.this, R.string.please_verify_your_number, Toast.LENGTH_LONG).show();
                // The OTP screen gets a Bundle under "b" with the form's number and "LOGIN" as its
                // origin. This activity stays open underneath.
                Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
                Bundle b = new Bundle();
                b.putString("Number", et_number.getText().toString());
                b.putString("from", "LOGIN");
                intent.putExtra("b", b);
                startActivity(intent);
                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);

            } else {
                pd.dismiss();
                // When the server flags an error, its message is shown first, followed by the
                // generic wrong-credentials toast.
                if (reg.isError) {
                    Toast.makeText(LoginActivity.this, reg.errorMessage, Toast.LENGTH_LONG).show();
                    Toast.makeText(LoginActivity.this, R.string.userId_or_password_is_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.userId_or_password_is_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dismisses only if the dialog is still showing, because an earlier branch may already
            // have dismissed it before the exception.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    }


    /**
     * Maps one university entry into an EnrolledCourse row, of type "U" and active, and a
     * UniversityDetails row through SQLiteHandler. Any missing key stops the remaining steps and
     * is only logged, so a course row can be stored without its details row.
     */
    private void setUniversityAccount(JSONObject jo) {
        try {
            SQLiteHandler handler = new SQLiteHandler(LoginActivity.this);
            EnrolledCourse c = new EnrolledCourse();
            // A CourseId that is not numeric is tolerated here and leaves the course's default id.
            // The details row below reads it with getInt, which then throws and skips the details.
            try {
                c.setCourseId(Integer.parseInt(jo.getString("CourseId")));
            }catch (Exception e){
                e.printStackTrace();
            }
            c.setName(jo.getString("university_course"));
            if (!jo.isNull("university_logo")) {
                // Spaces become %20 for the course image, while the details row stores the logo
                // exactly as received.
                c.setImage(jo.getString("university_logo").replace(" ", "%20"));
            }
            c.setType("U");
            c.setUniversityId(jo.getInt("university_id"));
            c.setBatchId(jo.getInt("BatchId"));
            c.setUniversityUserId(jo.getInt("uni_user_id"));
            c.setIsActivate(1);
            c.setUniversityName(jo.getString("university_name"));
            handler.addEnrolledCourse(c);
            UniversityDetails details=new UniversityDetails();
            details.setUniversityId(jo.getInt("university_id"));
            details.setCourseId(jo.getInt("CourseId"));
            details.setBatchId(jo.getInt("BatchId"));
            details.setUniversityUserId(jo.getInt("uni_user_id"));
            details.setUsername(jo.getString("EmailID"));
            details.setUserProfilePicture(jo.getString("user_profile_pic"));
            details.setUniversityName(jo.getString("university_name"));
            // A null value or the literal text "null" falls back to the full university name.
            if(jo.isNull("short_name") || jo.getString("short_name").equalsIgnoreCase("null"))
                details.setUniversityShortName(details.getUniversityName());
            else
                details.setUniversityShortName(jo.getString("short_name"));
            details.setUniversityLogo(jo.getString("university_logo"));
            details.setUniversityCourseName(jo.getString("university_course"));
            details.setSupportCallNumber(jo.getString("support_call_no"));
            details.setSupportSmsNumber(jo.getString("support_sms_no"));
            details.setSmsText(jo.getString("sms_text"));
            SQLiteDatabase db = handler.getWritableDatabase();
            handler.insertUniversityDetails(db,details,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the linked university id and password, the link mobile and the typed app password to
     * RegisterUserByApp. Statuscode 1 then signs in through getStatusOfSignIn with the same mobile
     * and typed password. Statuscode 2 means wrong credentials, and any other code is reported as
     * a server error.
     */
    private void getAutoLinkResponse(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserName", uniId);
        params.put("password", uniPassword);
        params.put("mobile", lurn_number);
        params.put("lurningopassword", password);
        // Every value goes into a string map, so this flag is sent as the text "0".
        params.put("isSendEmail", "0");
        params.put("token", Model.getMD5(lurn_number + "TOKEN_SALT_PLACEHOLDER"));
        params.put("app", "RalteviaApp");

        JsonObjectRequest jsonActivity = new JsonObjectRequest(Request.Method.POST,
                "https://api2.edu-portal.example/api/university/RegisterUserByApp", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the switch. For statuscode 1, getStatusOfSignIn shows
                        // the dialog again for the second request.
                        pd.dismiss();
                        try {
                            switch (response.getInt("statuscode")) {
                                case 1: {
                                    getStatusOfSignIn(lurn_number, password);
                                    break;
                                }
                                case 2: {
                                    Toast.makeText(LoginActivity.this, R.string.username_or_password_is_wrong, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                default: {
                                    Toast.makeText(LoginActivity.this, R.string.It_seems_error_has_encountered_from_server_side_please_try_again_after_some_time, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(LoginActivity.this, R.string.It_seems_error_has_encountered_from_server_side_please_try_again_after_some_time, Toast.LENGTH_SHORT).show();
            }
        });

        jsonActivity.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonActivity);
    }
}

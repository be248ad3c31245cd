/*
 * Serves as the account settings screen: each tappable row is routed through onClick to a dialog,
 * another screen or an edit of the "user_data" preferences. initialize must run from onCreate
 * before any handler, because it creates the shared editor, the progress dialog and the listeners
 * that the rest of the class uses. Turning the storage switch on opens a guide dialog, then the
 * system folder picker with request code 20, and onActivityResult saves the granted tree URI.
 * Token refresh sends an encrypted, hex-encoded JSON payload through the shared Volley queue while
 * the progress dialog is up. Logout clears three preference files, static caches and database
 * tables before opening the login screen.
 */
package com.qualelix.raltevia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.University.Activities.ManageUniversityAccountActivity;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.RatingHandler;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.io.File;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
    SwitchCompat safSwitch;
    CustomTextView tv_app_whats_new,tv_app_info,tv_app_version,tv_rate_app;
    private AlertDialog whatsNewDialog;
    /**
     * Holds whichever dialog setUpDirectoryPath or getWritePermission built last; the path
     * dialog's buttons close it through this field.
     */
    AlertDialog ad;
    /**
     * Built once in initialize; updateToken shows it, and both the success and the error callbacks
     * dismiss it.
     */
    ProgressDialog pd;
    /**
     * One editor over "user_data" shared by every handler; its changes are written only when
     * commit or apply is called.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    /**
     * Mirrors the "valid_for_uri" preference, and the storage row uses it to decide which way to
     * flip the switch.
     */
    boolean isSAFEnabled=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initialize();

    }

    private void initialize() {

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setTitle("Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pd = new ProgressDialog(SettingsActivity.this);
        pd.setMessage(getString(R.string.updating_token));
        pd.setCancelable(false);

        sp=getSharedPreferences("user_data", Context.MODE_PRIVATE);
        editor=sp.edit();
        safSwitch=findViewById(R.id.pref_saf);
        isSAFEnabled=sp.getBoolean("valid_for_uri",false);
        // The saved state is applied before the listener is attached below, so restoring a checked
        // switch does not reopen the permission flow.
        safSwitch.setChecked(isSAFEnabled);
        tv_app_whats_new= findViewById(R.id.tv_app_whats_new);
        findViewById(R.id.path_layout).setOnClickListener(this);
        findViewById(R.id.update_token_layout).setOnClickListener(this);
        findViewById(R.id.reset_video_layout).setOnClickListener(this);
        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.manage_account_layout).setOnClickListener(this);
        findViewById(R.id.manage_changes_password).setOnClickListener(this);
        findViewById(R.id.manage_Profile).setOnClickListener(this);
        LinearLayout ll_saf=findViewById(R.id.setting_saf_layout);
        // The storage access framework tree picker needs Lollipop or newer
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {
            ll_saf.setVisibility(View.GONE);
        }
        else
        {
            ll_saf.setOnClickListener(this);
        }

        tv_app_info=findViewById(R.id.tv_app_info);
        findViewById(R.id.tv_rate_us).setOnClickListener(this);
        findViewById(R.id.settings_logout_layout).setOnClickListener(this);
        findViewById(R.id.app_version_layout).setOnClickListener(this);
        tv_app_version=findViewById(R.id.tv_settings_app_version);

        tv_app_whats_new.setOnClickListener(this);
        tv_app_info.setOnClickListener(this);
        safSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch does not enable anything by itself; the flag is set only
                // after the picker returns the right folder. Unchecking removes both storage keys
                // and commits them synchronously.
                if (isChecked)
                {
                    getWritePermission();
                }
                else
                {
                    editor.remove("valid_for_uri");
                    editor.remove("content_uri");
                    editor.commit();
                    isSAFEnabled=false;
                }
            }
        });
        tv_app_version.setText( Model.getAppVersion(this));

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same route as the back key, which opens Home and clears the task.
        onBackPressed();
        return true;
    }


    /**
     * Asks for confirmation, then hands the change to OTPActivity with the stored mobile number
     * and a "from" value of "CHANGE", all packed in a bundle under the extra key "b".
     */
    private void showChangePasswordDialog()
    {
        android.app.AlertDialog.Builder ad=new android.app.AlertDialog.Builder(SettingsActivity.this);
        ad.setCancelable(true);
        ad.setTitle(R.string.change_password);
        ad.setMessage(R.string.want_to_change_password);
        ad.setPositiveButton(getString(R.string.yes), (dialog, which) -> {

            Intent intent=new Intent(SettingsActivity.this,OTPActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("Number", Values.getMobileNumber(SettingsActivity.this));
            bundle.putString("from","CHANGE");
            intent.putExtra("b",bundle);
            startActivity(intent);

        });
        ad.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
        });
        ad.create();
        ad.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each id here was given this listener in initialize.
        switch (v.getId())
        {
            case R.id.app_version_layout:
                Toast.makeText(SettingsActivity.this, "Version : "+tv_app_version.getText().toString(), Toast.LENGTH_SHORT).show();
                break;

            case R.id.feedback_layout:
                sendFeedback();
                break;

            case R.id.manage_Profile:
                startActivity(new Intent(SettingsActivity.this, NSOU_Profile_Activity.class));
                break;

            case R.id.manage_changes_password:
                showChangePasswordDialog();
                break;

            case R.id.manage_account_layout:
                startActivity(new Intent(SettingsActivity.this, ManageUniversityAccountActivity.class));
                break;

            case R.id.path_layout:
                setUpDirectoryPath();
                break;

            case R.id.reset_video_layout:
                // Removes only the stored default player choice, so the player settings fall back
                // to their defaults.
                editor.remove("video_default");
                editor.commit();

                Toast.makeText(SettingsActivity.this, R.string.reset_video_player_settings_successfully, Toast.LENGTH_SHORT).show();

                break;

            case R.id.setting_saf_layout:
                // Flips the switch against the saved flag, which fires the switch listener:
                // enabled leads to clearing the keys, disabled leads to the permission guide.
                safSwitch.setChecked(!isSAFEnabled);
                break;

            case R.id.settings_logout_layout:
                showLogOutDialog();
                break;

            case R.id.tv_app_info:
                startActivity(new Intent(SettingsActivity.this,AppInfoActivity.class));
                break;

            case R.id.tv_app_whats_new:
                showWhatsNewDialog();
                break;

            case R.id.update_token_layout:

                // updateToken runs only when the connectivity check passes and a registration
                // token already exists; otherwise this tap does nothing more.
                String registeredToken = FirebaseInstanceId.getInstance().getToken();
                if (Model.isConnectedToInternet(SettingsActivity.this,true) && (registeredToken != null)) {
                    updateToken();
                }
                break;

            case R.id.tv_rate_us:
                RatingHandler ratingHandler =new RatingHandler(SettingsActivity.this);
                ratingHandler.showRatingDialog();
                break;
        }

    }

    /**
     * Confirms, then removes the session keys and starts LoginActivity.
     */
    private void showLogOutDialog()
    {
        AlertDialog.Builder ad=new AlertDialog.Builder(SettingsActivity.this);
        ad.setMessage("Are you sure you want to log out?");
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // A local editor that shadows the field; apply writes the changes asynchronously.
                SharedPreferences.Editor editor=getSharedPreferences("user_data",MODE_PRIVATE).edit();
                editor.remove("authorized");
                editor.remove("number");
                editor.remove("userid");
                editor.remove("email");
                editor.remove("first_name");
                editor.remove("last_name");
                editor.remove("app_uses_count");
                editor.remove("profile_pic_json");
                editor.remove("content_uri");
                editor.remove("candidate_details");
                editor.remove("whats_new_count");
                editor.remove("UNIVERSITY_DATA");
                editor.apply();



                // Course and product selections are kept in separate preference files, so each one
                // is cleared on its own.
                SharedPreferences.Editor editor1=getSharedPreferences("CourseId",MODE_PRIVATE).edit();
                editor1.remove("UnivId");
                editor1.remove("UnivUserId");
                editor1.remove("ProductId");
                editor1.remove("Course_Name");
                editor1.remove("CourseId");
                editor1.apply();

                SharedPreferences.Editor editor2=getSharedPreferences("ProductId",Context.MODE_PRIVATE).edit();
                editor2.remove("ProductId");
                editor2.apply();
                // Resets static state and database tables so the next account starts without the
                // previous user's cached data.
                EnrolledCoursesActivity.checkedEnrolledCourses=false;
                Model.jobList=null;
                Values.invalidateValues();
                new SQLiteHandler(SettingsActivity.this).clearTablesForLogOut();

                Intent intent=new Intent(SettingsActivity.this,LoginActivity.class);
                startActivity(intent);
                // finishAffinity closes every activity of this task on Lollipop and newer; older
                // versions finish only this screen.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                    finishAffinity();
                else
                    finish();
            }
        });
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setCancelable(true);
        ad.create();
        ad.show();


    }

    /**
     * Lets the user type a storage folder path, or remove a saved one, and restarts the app after
     * either change.
     */
    public void setUpDirectoryPath()
    {

        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setCancelable(true);
        View contentView=getLayoutInflater().inflate(R.layout.inflate_directory_path,null);
        final CustomEditText et_path=contentView.findViewById(R.id.et_directory_path);
        et_path.setText(sp.getString("user_defined_path",""));
        final CustomTextView tv_submit=contentView.findViewById(R.id.tv_dir_submit);
        CustomTextView tv_delete=contentView.findViewById(R.id.tv_dir_delete);
        CustomTextView tv_cancel=contentView.findViewById(R.id.tv_dir_cancel);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path=et_path.getText().toString();
                // The path must be non-empty and must contain the required folder name, matched
                // case-sensitively by contains. An empty field or any other path gets the guidance
                // toast instead.
                if (path.length()>0 &&  path.contains("Raltevia"))
                {

                    try {

                        // Checks only that the path exists. A file path passes as well as a
                        // directory.
                        File file=new File(et_path.getText().toString());
                        if (file.exists())
                        {

                            editor.putString("user_defined_path",et_path.getText().toString());
                            editor.apply();
                            Toast.makeText(SettingsActivity.this, R.string.restarting_application, Toast.LENGTH_SHORT).show();

                            // The builder is named ad, so the created dialog has to be reached
                            // through this.ad.
                            SettingsActivity.this.ad.dismiss();
                            restartApp();

                        }
                        else
                        {
                            Toast.makeText(SettingsActivity.this, R.string.given_path_is_not_valid, Toast.LENGTH_SHORT).show();

                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(SettingsActivity.this, R.string.given_path_is_not_valid, Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    Toast.makeText(SettingsActivity.this, R.string.please_provide_path_of_raltevia_directory, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.remove("user_defined_path");
                editor.apply();
                Toast.makeText(SettingsActivity.this, R.string.restarting_application, Toast.LENGTH_SHORT).show();

                // This button restarts first and dismisses afterwards, the reverse of the submit
                // order.
                restartApp();
                SettingsActivity.this.ad.dismiss();


            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.ad.dismiss();
            }
        });

        ad.setView(contentView);
         // The field keeps the created dialog so the button listeners above can dismiss it.
         this.ad=ad.create();
        this.ad.show();
    }
    public void sendFeedback()
    {
        String appVersion=Model.getAppVersion(this);

        // The leading blank lines leave space for the user's message above the device details.
        String userData="\n\n\n\n\n-----------------------------\nPlease don't remove this information\n" +
                " User ID : "+Model.USER_ID+"\n Device OS: Android \n Device OS version: "+ Build.VERSION.RELEASE+"" +
                "\n App Version: "+appVersion+"\n Device Brand: "+ Build.BRAND+"\n Device Model: "+Build.MODEL+
                "\n Device Manufacturer: "+Build.MANUFACTURER;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 MIME type steers the chooser toward email apps.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"appfeedback@support.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,  "Feedback for NSOU app");
        sendIntent.putExtra(Intent.EXTRA_TEXT,userData);
        startActivity(Intent.createChooser(sendIntent,"Choose Email App"));
    }

    /**
     * Shows a guide that cannot be dismissed by tapping outside. OK opens the folder picker;
     * Cancel unchecks the switch, and its listener then clears the stored URI.
     */
    public void getWritePermission()
    {

        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setCancelable(false);
        View view=getLayoutInflater().inflate(R.layout.saf_guide,null);
        CustomTextView tv_inst=view.findViewById(R.id.settings_instruction);
        tv_inst.setText("Please choose \"NSOU\" directory of SDCard to grant us permission to operate");
        ad.setView(view);
        ad.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // This code must match the 20 tested in onActivityResult and the 20 used by the
                // retry button.
                int REQUEST_CODE = 20;
                startActivityForResult(i, REQUEST_CODE);
                dialog.dismiss();
            }
        });

        ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                safSwitch.setChecked(false);

            }
        });


        this.ad=ad.create();
        this.ad.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the directory tree picker; only the "Raltevia" folder is accepted
        if (resultCode == RESULT_OK && requestCode == 20) {
            Uri uri = data.getData();

            DocumentFile df=DocumentFile.fromTreeUri(this,uri);
             // Throws NullPointerException if the tree cannot be wrapped or has no name.
             String folderName= Objects.requireNonNull(Objects.requireNonNull(df).getName());
            // The folder name is compared without regard to case.
            if (folderName.equalsIgnoreCase("Raltevia"))
            {
                // Taking a persistable read/write grant keeps access to the tree after the app
                // restarts.
                getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                editor.putString("content_uri",uri.toString());
                editor.putBoolean("valid_for_uri",true);
                editor.apply();
                // Setting the switch when it is already checked does not call the listener again,
                // so the guide does not reopen.
                safSwitch.setChecked(true);
                isSAFEnabled=true;

            }
            else
            {
                AlertDialog.Builder ad=new AlertDialog.Builder(SettingsActivity.this);
                ad.setCancelable(false);
                ad.setMessage(R.string.please_select_raltevia_directory);
                ad.setTitle(R.string.folder_not_detected);
                // Relaunches the picker with the same code, so the next choice comes back through
                // this method.
                ad.setPositiveButton(R.string.please_try_again, (dialog, which) -> {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(i, 20);
                    dialog.dismiss();
                });

                ad.setNegativeButton(R.string.go_back, (dialog, which) -> {
                    // Unchecking fires the listener, which removes both keys and commits;
                    // valid_for_uri is then written again as false.
                    safSwitch.setChecked(false);
                    isSAFEnabled=false;
                    editor.putBoolean("valid_for_uri",false);
                    editor.apply();
                    dialog.dismiss();
                });
                ad.create();
                ad.show();

            }

            }

    }


    /**
     * Starts the package's own launch intent with CLEAR_TOP. requireNonNull throws if the package
     * manager returns no launch intent.
     */
    private void restartApp()
    {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        Objects.requireNonNull(i).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    @Override
    public void onBackPressed() {
        // Back always opens Home and closes the rest of the task, whichever screen opened this
        // one.
        startActivity(new Intent(SettingsActivity.this,HomeActivity.class));
        finishAffinity();

    }
    private void showWhatsNewDialog()
    {

        AlertDialog.Builder adb= new AlertDialog.Builder(SettingsActivity.this);
        adb.setCancelable(true);
        View view =getLayoutInflater().inflate(R.layout.dialog_whats_new,null);
        CustomTextView tv_new=view.findViewById(R.id.tv_new_text);
        tv_new.setText(Html.fromHtml(getString(R.string.whats_new)));
        CustomButton bt_ok=view.findViewById(R.id.bt_new_ok);

        // The lambda reads the field when clicked, so it sees the dialog assigned a few lines
        // below.
        bt_ok.setOnClickListener(view1 -> whatsNewDialog.dismiss());

        adb.setView(view);
        whatsNewDialog =adb.create();
        whatsNewDialog.show();
        // The window is set after show, when getWindow is relied on to be non-null.
        Objects.requireNonNull(whatsNewDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences spWhatsNew = this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed =spWhatsNew.edit();
        // Sets the count to 1 on every view; logout removes it.
        ed.putInt("whats_new_count",1);
        ed.apply();
    }

    /**
     * Reports the current registration token with device and app details, then toasts the outcome.
     */
    public void updateToken(){

        pd.show();
        // Read again rather than reused from onClick, so the value sent is whatever the instance
        // ID service returns now.
        String token = FirebaseInstanceId.getInstance().getToken();

        String appVersion=Model.getAppVersion(SettingsActivity.this);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("gcm_registration_id",token);
            jsonObject.put("user_id", Values.getUserId(SettingsActivity.this));
            jsonObject.put("app","RalteviaApp");
            jsonObject.put("app_version",appVersion);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("os","Android");
            jsonObject.put("device_id", Build.DEVICE);
            jsonObject.put("model", Build.MODEL);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        String jsonData=jsonObject.toString();
        String encData="";
        try {
            // Hex encoding lets the ciphertext go straight into the query string. If encryption
            // throws, encData stays empty and the request is still sent.
            encData= EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(jsonData, EncryptDecrypt.generateKey("YOUR_FCM_DATA_KEY")));

        }catch (Exception e){
            e.printStackTrace();
        }
        String url = "https://api2.edu-portal.example"+"/api/university/UpdateFCMCheckNETAP"+"?data="+encData;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject jsonObject1 = response.getJSONObject("UpdateFCMToken");
                        int result = jsonObject1.getInt("result");
                        if (result == 1){
                            Toast.makeText(SettingsActivity.this, R.string.token_updated_successfully, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pd.dismiss();
                }, error -> {
                    Toast.makeText(SettingsActivity.this, R.string.unable_to_update_token_for_notification, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                });
        // A 20000 ms timeout with 0 retries, so a slow server leads to the error callback after
        // one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(SettingsActivity.this).addToRequestQueue(jsonObjectRequest);
    }

}

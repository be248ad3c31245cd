/*
 * Shows the signed-in user's profile details from Model and Values and lets the user change the
 * password, log out or replace the profile picture. On creation it displays a JPEG cached on
 * external storage, then, if online and not yet done in this process, fetches the picture from the
 * URL stored under "profile_pic_path" through DownloadProfileAsync, which saves it to the same
 * cache file and shows it. Picking a new picture runs through the gallery chooser into
 * onActivityResult, where resizeBitmap scales it and caches it and uploadProfile posts it as
 * Base64 JSON. Logging out clears two preference files, static caches and the local database
 * before opening the login screen.
 */
package com.qualelix.raltevia.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class NSOU_Profile_Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance in the process; onPostExecute sets it after any
     * finished download, including one whose bitmap is null, so later openings of this screen skip
     * the network fetch.
     */
    private static boolean avoidCheckingProfilePic = false;
    CircleImageView iv_profile, iv_camera;
    CustomProgressDialog pd;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    PermissionHandler permissionHandler;
    TextView tv_TeamsName, tv_Lname;

    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    public final int CHOOSE_PROFILE = 107;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_raltevia_profile);

        initialize();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Get the ActionBar here to configure the way it behaves.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Profile Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    private AlertDialog ad;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    private void initialize() {
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));
        pd.setCancelable(false);
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        edit = sp.edit();

        permissionHandler = new PermissionHandler(this, this);

        TextView textView = findViewById(R.id.tv_profile_name);
        tv_Lname = findViewById(R.id.tv_Lname);
        CustomTextView dashTextView = findViewById(R.id.dashboard_name);
        String name = Model.firstName + " " + Model.lastName;
        textView.setText(Model.firstName);
        tv_Lname.setText(Model.lastName);
        dashTextView.setText(name);

        TextView tv_mobile_number = findViewById(R.id.tv_mobile_number);
        // The "+91-" prefix is fixed here; only the digits come from Values.
        tv_mobile_number.setText("+91-" + Values.getMobileNumber(this));


        textView = findViewById(R.id.tv_profile_email);
        String temp_email = Values.getEmailId(this);
        // A null or empty email is shown as "N/A" rather than a blank field.
        if (temp_email != null && !temp_email.isEmpty()) {
            textView.setText(temp_email);
        } else {
            textView.setText("N/A");
        }
        CustomTextView customTextView = findViewById(R.id.tv_change_psw_text);
        SpannableString content = new SpannableString("Change Password");
        // The span end must equal the text length: "Change Password" has 15 characters and "Log
        // Out" has 7, and setSpan throws IndexOutOfBoundsException if the end passes the length,
        // so changing either label requires changing its index.
        content.setSpan(new UnderlineSpan(), 0, 15, 0);
        customTextView.setText(content);
        customTextView = findViewById(R.id.tv_sign_out_text);
        content = new SpannableString("Log Out");
        content.setSpan(new UnderlineSpan(), 0, 7, 0);
        customTextView.setText(content);

        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.layout_sign_out).setOnClickListener(this);

        iv_profile = findViewById(R.id.iv_home_user_profile);
        iv_camera = findViewById(R.id.iv_home_profile_camera);
        // Tapping either the picture or the camera icon opens the same image chooser.
        iv_camera.setOnClickListener(this);
        iv_profile.setOnClickListener(this);

        try {
            sp = getSharedPreferences("user_data", MODE_PRIVATE);
            // This is the path savedProfilePicture writes, so the last picture saved on this
            // device appears at once, before any network fetch.
            File file_path = new File(Environment.getExternalStorageDirectory() + "/.LProfile/" + "Profile_" + Model.USER_ID + ".jpg");
            if (file_path.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file_path.getAbsolutePath());
                iv_profile.setImageBitmap(bitmap);
            }
            String profile_pic_url = sp.getString("profile_pic_path", "");

            // The download starts only when online, not yet done in this process, and a non-empty
            // URL is stored; an empty preference skips it.
            if (Model.isConnectedToInternet(this, false) && !avoidCheckingProfilePic
                    && profile_pic_url.length() > 0)
                new DownloadProfileAsync(profile_pic_url).execute();
        } catch (Exception e) {
            // Any failure here, such as a storage access error, is only logged; the text fields
            // set above remain shown.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_password:
                showChangePasswordDialog();
                break;

            case R.id.layout_sign_out:
                showLogOutDialog();
                break;

            case R.id.iv_home_user_profile:
            case R.id.iv_home_profile_camera:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image returns to onActivityResult under CHOOSE_PROFILE.
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), CHOOSE_PROFILE);
                break;
        }
    }

    /**
     * Writes only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it returns without
     * saving and without asking. I/O errors propagate to the caller, and each caller here catches
     * them.
     */
    private void savedProfilePicture(Bitmap bitmap) throws Exception {
        if (permissionHandler.onlyCheckPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/.LProfile");
            if (!file.exists()) {
                file.mkdirs();
            }
            File mFile = new File(file.getPath() + "/Profile_" + Model.USER_ID + ".jpg");
            // The false flag overwrites any earlier file, so only one cached picture exists per
            // user id; JPEG quality is 70.
            FileOutputStream out = new FileOutputStream(mFile, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser or any other request code is ignored.
        if (requestCode == CHOOSE_PROFILE && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // From KitKat the URI is read through the content resolver, which handles content
            // URIs; older versions treat the URI path as a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final Uri imageuri = data.getData();
                try {
                    final InputStream imageStream = getContentResolver().openInputStream(imageuri);
                    // decodeStream returns null for data it cannot decode, in which case nothing
                    // is shown or uploaded.
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap);
                        iv_profile.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                String picturePath = data.getData().getPath();
                bitmap = BitmapFactory.decodeFile(picturePath);
                if (bitmap != null) {
                    bitmap = resizeBitmap(bitmap);
                    iv_profile.setImageBitmap(bitmap);
                }
            }

            // By this point resizeBitmap has already cached the image locally, so the upload
            // happens after the local save.
            if (bitmap != null) {
                String bitmap_base64 = getBase64(bitmap);
                Map<String, String> params = new HashMap<>();

                // The user id is turned into a string so every value in the map is a String before
                // it becomes the JSON body.
                params.put("ImgStr", bitmap_base64);
                params.put("UserId", Model.USER_ID + "");

                JSONObject jsonObject = new JSONObject(params);

                uploadProfile(jsonObject.toString());
            }

        }
    }

    /**
     * Encodes at JPEG quality 100, larger than the cached copy at 70; Base64.DEFAULT inserts line
     * breaks into the output, and any exception yields "" as the result.
     */
    private String getBase64(Bitmap bitmap) {
        String posterBase64 = "";
        try {
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();

            posterBase64 = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return posterBase64;
    }

    /**
     * Posts the JSON body once; on a true "Success" while this screen is in the foreground it
     * shows a toast and removes "profile_pic_json", and errors are ignored.
     */
    private void uploadProfile(String body) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.coursehub.example/api/university/SaveImage",
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws if "Success" is missing or not boolean; the catch
                            // below only logs it.
                            if (response.getBoolean("Success")) {
                                if (Model.isFragmentOnForeground(NSOU_Profile_Activity.this)) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    Toast.makeText(NSOU_Profile_Activity.this, R.string.picture_uploaded_successfully, Toast.LENGTH_SHORT).show();
                                    editor.remove("profile_pic_json");
                                    editor.apply();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                });
        // A 20-second timeout with zero retries means a single attempt per upload.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Scales so the longer side is at most 480 pixels, keeping the aspect ratio with integer
     * division, and caches the result. If saving throws, the assignment to bitmap is skipped and
     * the unscaled input is returned.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        try {
            int image_width = bitmap.getWidth();
            int image_height = bitmap.getHeight();
            int new_width = 0, new_height = 0;
            int target_width = 480;

            // Squares match here first, so the equality test in the else-if below is never reached
            // for them.
            if (image_height < image_width || image_height == image_width) {
                //landscape
                if (image_width > target_width) {
                    new_width = target_width;
                    // Example: 1920x1080 becomes width 480 and height 1080*480/1920 = 270.
                    new_height = image_height * target_width / image_width;

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, new_width, new_height, false);
                    savedProfilePicture(scaled);
                    bitmap = scaled;
                } else
                    savedProfilePicture(bitmap);
            } else if (image_height > image_width || image_height == image_width) {
                //protrait
                if (image_height > target_width) {
                    new_height = target_width;
                    // Example: 1000x2000 becomes height 480 and width 1000*480/2000 = 240.
                    new_width = image_width * target_width / image_height;

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, new_width, new_height, false);
                    savedProfilePicture(scaled);
                    bitmap = scaled;
                } else
                    savedProfilePicture(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Downloads the profile picture off the main thread and shows it when done; it is an inner
     * class so it can reach iv_profile and savedProfilePicture.
     */
    public class DownloadProfileAsync extends AsyncTask<Void, Void, Bitmap> {

        String profile_url = "";

        DownloadProfileAsync(String profile_url) {
            this.profile_url = profile_url;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(profile_url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                savedProfilePicture(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread, so touching the view here is allowed.
            iv_profile.setImageBitmap(bitmap);
            avoidCheckingProfilePic = true;
        }
    }


    /**
     * A yes answer opens OTPActivity with a bundle under the extra "b" holding the number and
     * "from" set to "CHANGE"; no closes the dialog.
     */
    private void showChangePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.change_password);
        builder.setMessage(R.string.want_to_change_password);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(NSOU_Profile_Activity.this, OTPActivity.class);

                //Send profile data
                Bundle bundle = new Bundle();
                // The number comes from Model.MOBILE_NUMBER, a different source than the Values
                // call used for the displayed number.
                bundle.putString("Number", Model.MOBILE_NUMBER);
                bundle.putString("from" , "CHANGE");
                intent.putExtra("b", bundle);

                startActivity(intent);

            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * On yes, clears the user's stored data in several places, then opens LoginActivity and closes
     * this screen.
     */
    private void showLogOutDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.are_you_sure_you_want_to_log_out);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            //Clear save user data
            SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
            // Only the keys listed here are removed from "user_data"; any other key stays in the
            // file.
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

            //To clear CourseId Shared Prefs
            SharedPreferences.Editor coursePref = this.getSharedPreferences("CourseId", MODE_PRIVATE).edit();

            // Clears the selected university and course held in the separate "CourseId" file.
            coursePref.remove("UnivId");
            coursePref.remove("UnivUserId");

            coursePref.remove("ProductId");
            coursePref.remove("Course_Name");
            coursePref.remove("CourseId");

            coursePref.apply();

            //To set false back to enrolled course checking
            EnrolledCoursesActivity.checkedEnrolledCourses = false;

            //To clear List
            Model.jobList = null;

            //To invalidate cached values
            Values.invalidateValues();

            //Clear local database
            SQLiteHandler sqLiteHandler = new SQLiteHandler(this);

            // Empties the local database tables used by the logged-in user.
            sqLiteHandler.clearTablesForLogOut();

            Intent loginActivity = new Intent(NSOU_Profile_Activity.this, LoginActivity.class);
            NSOU_Profile_Activity.this.startActivity(loginActivity);
            // From Lollipop on finishAffinity closes every activity in this task so Back cannot
            // return to signed-in screens; older versions finish only this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                NSOU_Profile_Activity.this.finishAffinity();
            else
                NSOU_Profile_Activity.this.finish();

        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setCancelable(true);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

}

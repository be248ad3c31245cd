/*
 * Builds the home screen by stacking cards into one vertical layout. The cards come from local
 * SQLite data and from server responses: course progress, a blinking live-session badge and a
 * progress bar chart. onCreate initialises preference services and the crash handler, then
 * initialize does the rest in order: it looks up views, adds the cards, copies stored identity
 * into static Model fields, starts the server calls, and clears the session if the first-login
 * flag reads false. onResume refreshes live sessions, course progress and the analytics upload on
 * every return to the screen. Volley callbacks update views on the main thread, and the dialogs
 * share the single ad field.
 */
package com.qualelix.raltevia.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomAlertDialog;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Internship.ELSPPaymentActivity;
import com.qualelix.raltevia.Model.CourseContentAnalytics;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Model.RootAnalytics;
import com.qualelix.raltevia.Model.Subject;
import com.qualelix.raltevia.Model.ZOOMLive;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.University.Activities.PayFeesActivity;
import com.qualelix.raltevia.University.Activities.UniversitySupportActivity;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.University.Services.GoogleCalendarSyncService;
import com.qualelix.raltevia.Utilities.CommonMethods;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.RedirectionManager;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.qualelix.raltevia.analyitcs.EnrolledCourseEnalyitcs;
import com.qualelix.raltevia.cropImage.CropImage;
import com.qualelix.raltevia.cropImage.CropImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Request codes passed to PermissionHandler.checkPermissions, one per gated feature (get
     * hired, courses, ILT and live connect), so each permission request can be told apart.
     */
    public static final int GET_HIRED = 201;
    public static final int COURSES_PERMISSIONS = 401;
    public static final int ILT_PERMISSIONS = 402;
    public static final int VIDEO_PERMISSIONS = 411;

    /**
     * Status bar colours, both parsed with Color.parseColor. DARK_COLOR is used while the app bar
     * is expanded, and PRIMARY_DARK_COLOR once it is close to collapsed and the header title is
     * visible.
     */
    private static final String DARK_COLOR = "#333333";
    private static final String PRIMARY_DARK_COLOR = "#3C828B";
    /**
     * Request code given to the Play Core immediate update flow when it is started from this
     * activity.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;

    /**
     * Container that receives every home card. Cards appear in the order they are added, so
     * changing the call order in setUpHomeCards reorders the screen.
     */
    private LinearLayout homeLayout;
    private Context mContext;
    ImageView Setting;
    CircleImageView civ_profile;
    /**
     * Shows the current course's progress as a percentage; CourseProgress fills it from the server
     * response.
     */
    CustomTextView tv_home_lurn_points_count;
    /**
     * Blinking live indicator. initialize first finds one in the activity layout, then
     * addShortcutCard replaces it with the view inside the shortcut card, and that one is what
     * showLiveBadge animates.
     */
    CustomTextView tv_live_circle;
    CustomTextView txt_course_name;
    SharedPreferences productIdPrefs;
    /**
     * Holds the live indicator inside the shortcut card. parseDataZoomNew makes it visible when a
     * session has status "2", so it must be set by addShortcutCard before any live-session
     * response arrives.
     */
    LinearLayout layout_live;
    /**
     * Ten fixed chart colours. BarDataSet cycles through them by bar index, and
     * getCourseLegendColor wraps the index the same way, so each legend swatch matches the colour
     * of its bar.
     */
    private final int [] colors = new int[]{Color.rgb(53, 194, 209), Color.rgb(142, 36, 170), Color.rgb(255, 102, 0),
            Color.rgb(229, 57, 53), Color.rgb(106, 150, 31), Color.rgb(179, 100, 53), Color.rgb(217, 80, 138),
            Color.rgb(254, 149, 7), Color.rgb(254, 247, 120), Color.rgb(106, 167, 134)};
    /**
     * Enrolled course found through the "ProductId" preference. CourseProgress and
     * CourseAnalyticsAll both reload it and branch on its type, 2 or 3.
     */
    CourseContentAnalytics course;
    private SQLiteHandler dbHandler;
    /**
     * Subjects parsed from the syllabus response. parseData refills it, and loadGraph and the
     * chart tap listener read it by bar index.
     */
    ArrayList<Subject> subjects_list;

    /**
     * Always refers to the most recently created dialog. Each dialog builder overwrites it, and
     * button handlers dismiss whatever it holds at click time, so only one dialog is tracked at a
     * time.
     */
    private AlertDialog ad;
    private CustomTextView home_header;
    private NestedScrollView scrollView;
    /**
     * Background thread that blinks the live indicator. It is kept so that a later call to
     * showLiveBadge can interrupt it before starting a new one.
     */
    Thread live_thread;
    private SharedPreferences sp;
    private AppBarLayout appBarLayout;
    /**
     * Loop condition for the blink thread: set true before the thread starts and set false in
     * onDestroy so the loop ends at its next check.
     */
    boolean showLiveCircle;

    /**
     * Records which header and status bar state is applied, so the offset listener only changes
     * them on a transition and not on every scroll callback.
     */
    private boolean transparentToolbar;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;

    private void showComingSoonDialog(int photo, int header, int desc) {
        AlertDialog.Builder ad_builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_coming_soon, null);
        CustomTextView coming_soon_header = layout.findViewById(R.id.tv_coming_soon_header);
        CustomTextView coming_soon_desc = layout.findViewById(R.id.tv_coming_soon_desc);
        ImageView coming_soon_image = layout.findViewById(R.id.iv_coming_soon_image);
        ImageView cancel_coming_soon = layout.findViewById(R.id.iv_coming_soon_close);
        TextView coming_soon_visitBtn = layout.findViewById(R.id.Visit);

        cancel_coming_soon.setOnClickListener(view -> {
            ad.dismiss();
        });

        coming_soon_visitBtn.setOnClickListener(view -> {
            Intent visit_intent = new Intent(this, ILTActivity.class);
            startActivity(visit_intent);
            ad.dismiss();
        });

        Picasso.with(this)
                .load(photo)
                .into(coming_soon_image);

        coming_soon_header.setText(header);
        coming_soon_desc.setText(desc);
        ad_builder.setView(layout);
        ad = ad_builder.create();
        Objects.requireNonNull(ad.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
    }

    public int CHOOSE_PROFILE = 107;

    /**
     * Permission set checked before the courses, ILT and get-hired sections open; it combines
     * storage access with calendar access.
     */
    String [] storage_permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    /**
     * Double-press exit state. 0 means the next back press only warns, 1 means it closes the task;
     * onResume resets it to 0.
     */
    int exitCode = 0;
    /**
     * University user id for university 12, read from SQLite in loadZoomData and sent with the
     * live-session request.
     */
    int UniversityUserId = 0;
    private boolean comeFromPayment = false;

    /**
     * Order matters in onCreate: preferences and the crash handler are set up before the layout,
     * and mContext is assigned before initialize, whose network helpers read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PrefrenceServices must be initialised before initialize, which calls
        // PrefrenceServices.getInstance() for the first-login check and later for caching the
        // live-session response.
        PrefrenceServices.init(this);

        // Installs ExceptionHandler as the default handler, so uncaught exceptions from any thread
        // without its own handler go there.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_home);

        // Starts with the dark colour to match the expanded app bar; the offset listener switches
        // between the two colours afterwards.
        setStatusBarColor(DARK_COLOR);

        setTheme(R.style.LightTheme);
        mContext = this;
        initialize();
    }

    /**
     * Wires views and listeners, then runs the setup steps in a fixed order. Cards come first,
     * because they assign layout_live and tv_live_circle. Then come deep-link redirection, the
     * payment result, stored identity, network calls, the update checks and finally the sign-out
     * check.
     */
    private void initialize() {
        // "user_data" is the main preferences file for identity, the profile picture path and
        // one-time flags; the sign-out branch at the end removes keys from it.
        sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        civ_profile = findViewById(R.id.civ_home_profile);
        Setting = findViewById(R.id.Setting);
        String imagePath = sp.getString("profile_pic_path", null);
        // The stored path may be a local file path or an http address. Local paths load through a
        // file Uri and fall back to user2 on error; remote ones show user2 as a placeholder while
        // loading. A null or empty path keeps the layout's default image.
        if(imagePath != null && !imagePath.isEmpty()){
            if(!imagePath.startsWith("http")) {
                Picasso.with(this)
                        .load(Uri.fromFile(new File(imagePath)))
                        .error(R.drawable.user2)
                        .into(civ_profile);
            }else {
                Picasso.with(this)
                        .load(imagePath)
                        .placeholder(R.drawable.user2)
                        .into(civ_profile);
            }
        }
        dbHandler = new SQLiteHandler(this);
        // PermissionHandler is created here because the shortcut listener and goToGetHiredSection
        // use it; it must exist before any card can be tapped.
        permissionHandler = new PermissionHandler(this, this);
        CustomTextView tv_home_name = findViewById(R.id.tv_home_name);
        tv_home_name.setText(Values.getFullName(this));
        CustomTextView tv_home_institute_name = findViewById(R.id.tv_home_institute_name);
        tv_home_institute_name.setText(dbHandler.getProperUniversityName());

        scrollView = findViewById(R.id.home_nested_scroll_view);
        homeLayout = findViewById(R.id.home_layout);
        home_header = findViewById(R.id.home_header);
        appBarLayout = findViewById(R.id.home_app_bar);
        tv_live_circle = findViewById(R.id.tv_live_circle);
        tv_home_lurn_points_count = findViewById(R.id.tv_home_lurn_points_count);
        txt_course_name = findViewById(R.id.txt_course_name);

        // verticalOffset is 0 when the bar is fully expanded and minus the total scroll range when
        // collapsed. The header shows once the bar is within 135 px of collapsing. With a range of
        // 400, an offset of −300 gives 300 − 400 = −100, which is ≥ −135, so the header appears;
        // an offset of −200 gives −200 and hides it again.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if ((Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange()) >= -135) {
                if (!transparentToolbar) {
                    home_header.setVisibility(View.VISIBLE);
                    transparentToolbar = true;
                    setStatusBarColor(PRIMARY_DARK_COLOR);
                }
            } else {
                if (transparentToolbar) {
                    home_header.setVisibility(View.GONE);
                    transparentToolbar = false;
                    setStatusBarColor(DARK_COLOR);
                }
            }
        });

        // Cards are added before anything else because addShortcutCard assigns layout_live and
        // tv_live_circle, which parseDataZoomNew and showLiveBadge use later.
        setUpHomeCards();
        checkForJumps();
        checkIfPurchasedELSPFromApp();
        setUpDetails();
        // The what's-new dialog appears on each launch until its OK button stores whats_new_count
        // = 1. The sign-out branch removes that key, so the dialog returns after the next login.
        if(sp.getInt("whats_new_count", 0) != 1)
            showWhatsNewDialog();

        // Token registration and calendar sync only run when Model reports a connection; otherwise
        // they are skipped until initialize runs again in a new onCreate.
        if (Model.isConnectedToInternet(this, false)) {
            getSetRequiredDetails(FirebaseInstanceId.getInstance().getToken());
            syncGoogleCalendar();
        }

        // Offers to email a stored crash report if one exists.
        checkErrorReport();

        Setting.setOnClickListener(view -> {
            Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        // Tapping the profile image starts the square crop flow; the cropped result comes back
        // through onActivityResult.
        civ_profile.setOnClickListener(view -> {
            try {
                selectImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // subjects_list is created after setUpHomeCards may already have started the syllabus
        // request. This is still in time, because Volley delivers that response on the main thread
        // only after initialize has returned.
        subjects_list = new ArrayList<>();
        // Two Play Core checks run one after another. The first requests an immediate update when
        // one is available and that type is allowed; the second also handles an update that has
        // already been downloaded.
        checkForAppUpdate();
        checkNewAppVersionState();

        // When the stored first-time-login flag reads false, the session is torn down: identity
        // and course preferences are removed, static caches and SQLite tables are cleared, and the
        // login screen starts. The cards and network calls above have already been started by
        // then.
        if (!PrefrenceServices.getInstance().getIsFirstTimeLogin()){
            SharedPreferences deleteData = getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = deleteData.edit();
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

            // The "CourseId" preferences file holds the selected university, product and course;
            // its keys are cleared together with those in user_data.
            SharedPreferences.Editor editor1 = getSharedPreferences("CourseId", Context.MODE_PRIVATE).edit();
            editor1.remove("UnivId");
            editor1.remove("UnivUserId");
            editor1.remove("ProductId");
            editor1.remove("Course_Name");
            editor1.remove("CourseId");
            editor1.apply();

            // Static state held by other classes is reset so the next user does not inherit this
            // user's enrolled count, job list or cached values.
            PrefrenceServices.getInstance().setEnrolledCourseCount("0");
            EnrolledCoursesActivity.checkedEnrolledCourses = false;
            Model.jobList = null;
            Values.invalidateValues();
            SQLiteHandler db = new SQLiteHandler(this);
            db.clearTablesForLogOut();

            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
            // On Lollipop and later, finishAffinity also closes the activities below this one in
            // the task, so back cannot return to the signed-out screens; older versions only
            // finish this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAffinity();
            } else {
                finish();
            }
        }
    }

    /**
     * Starts the crop activity with guidelines shown and a fixed 1:1 aspect ratio, so the profile
     * picture comes back square; exceptions are only logged.
     */
    private void selectImage() {
        try {
            CropImage.activity(null)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1,1)
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the crop request code; every other result, including the update flow's, is just
     * passed to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {

                if (resultCode == RESULT_OK){
                    // The cropped image is shown immediately, before the upload is sent or
                    // answered.
                    civ_profile.setImageURI(result.getUri());

                    Uri resultUri = result.getUri();
                    InputStream imageStream = null;
                    try {
                        // If the Uri can't be opened, the stream stays null;
                        // BitmapFactory.decodeStream then returns null and the check below skips
                        // the upload.
                        imageStream = getContentResolver().openInputStream(resultUri);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    Bitmap selectedImage = BitmapFactory.decodeStream(
                            imageStream);
                    String base64 = "";
                    if (selectedImage != null){
                        // The request body is a JSON object with ImgStr, the Base64 JPEG, and
                        // UserId, taken from Model.USER_ID as loaded by setUpDetails.
                        base64 = getBase64(selectedImage);
                        Map<String,String> profileImage = new HashMap<>();
                        profileImage.put("ImgStr", base64);
                        profileImage.put("UserId", Model.USER_ID + "");
                        JSONObject jsonObject = new JSONObject(profileImage);
                        uploadProfile(jsonObject.toString());
                    }
                }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
     * every 76 characters; any exception returns an empty string.
     */
    private String getBase64(Bitmap selectedImage) {
         String base64 = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            base64 = android.util.Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * POSTs the profile JSON. When the response's Success is true, it shows a toast and removes
     * the cached profile_pic_json key so the old data is not reused.
     */
    private void uploadProfile(String jsonObject) {
        String url = "https://api2.app-host.example/api/university/SaveImage";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
         try {
            boolean isSuccess = response.getBoolean("Success");
                if (isSuccess){
                    SharedPreferences.Editor editor = sp.edit();
                    Toast.makeText(this, R.string.picture_uploaded_successfully, Toast.LENGTH_SHORT).show();
                    editor.remove("profile_pic_json");
                    editor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        },error -> {

        });
        // 20 s timeout and zero retries, so the image request is sent at most once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void savedProfilePicture(Bitmap bitmap) throws Exception {
        Boolean WriteStorage = permissionHandler.onlyCheckPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(WriteStorage) {
            File file = new File(Environment.getExternalStorageDirectory() + "/.LProfile");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file.getPath() + "/Profile_" + Model.USER_ID + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        }
    }

    public static boolean networkRelatedThingsUpdated = false;

    /**
     * Starts the calendar sync service only when an account name has been saved; both null and "0"
     * count as no account.
     */
    private void syncGoogleCalendar() {
        final String accountName = Util.loadPref(mContext, "accountName");

        if (accountName != null && !accountName.equals("0")) {
            startService(new Intent(HomeActivity.this, GoogleCalendarSyncService.class));
        }
    }

    /**
     * Sends the push token and device details, then reads account flags and the token result from
     * the combined response.
     */
    private void getSetRequiredDetails(String token) {
        String version = Model.getAppVersion(mContext);

        JSONObject details = new JSONObject();
        try {
            details.put("gcm_registration_id", token);
            details.put("user_id", Values.getUserId(this));
            details.put("app", "RalteviaApp");
            details.put("app_version", version);
            details.put("brand", Build.BRAND);
            details.put("os", "Android");
            details.put("device_id", Build.DEVICE);
            details.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is encrypted with EncryptDecrypt, hex-encoded and sent as the data query
        // parameter; if encryption throws, the parameter goes out empty.
        String jsonDetails = details.toString();
        String encodedData = "";
        try {
            encodedData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(jsonDetails,
                    EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api2.app-host.example/api/university/UpdateFCMCheckNETAP?data=" + encodedData;

        // The response holds several independent sections. Each is read in its own try block, so a
        // missing or malformed section does not stop the others from being handled.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jonObjIsNetap = response.getJSONObject("CheckNetap");
                boolean isNETAP = jonObjIsNetap.getBoolean("IsNetap");

                JSONObject jonTLConnect = response.getJSONObject("TLConnect");
                boolean isTLConnect = jonTLConnect.getBoolean("IsTLConnectUser");

                // Both flags are written together by the final apply. If either section or key is
                // missing, the getter throws first and neither flag is stored.
                SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                editor.putBoolean("isNETAPPUser", isNETAP);
                editor.putBoolean("isTLConnectUser", isTLConnect);

                editor.apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jonObjGetLatestVersion = response.getJSONObject("GetLatestVersion");
                boolean isError = jonObjGetLatestVersion.getBoolean("isError");
                if (!isError) {
                    int releasedVersion = jonObjGetLatestVersion.getInt("version");
                    int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jonObjUpdateFCMToken = response.getJSONObject("UpdateFCMToken");
                // A result of 1 means the token was stored; any other value is ignored.
                if (jonObjUpdateFCMToken.getInt("result") == 1) {
                    Log.d("Alex", "FCM Token Updated Successfully");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {

        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void showUpdateDialog(String desc) {
        AlertDialog.Builder ad_builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.new_version_layout, null);
        CustomTextView update_button = layout.findViewById(R.id.update);
        CustomTextView not_now_button = layout.findViewById(R.id.not_now);
        CustomTextView desc_text = layout.findViewById(R.id.update_desc);
        if (desc == null)
            desc = getString(R.string.new_update_is_available_to_download_by_downloading_the_latest_update_you_will_get_the_latest_features_improvements_and_bug_fixes);
        desc_text.setText(desc);
        update_button.setOnClickListener(view1 -> {
            Intent goto_play_store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.raltevia.android"));
            startActivity(goto_play_store);
        });

        not_now_button.setOnClickListener(view1 -> {
            ad.dismiss();
        });

        ad_builder.setView(layout);
        ad = ad_builder.create();
        ad.show();
        Objects.requireNonNull(ad.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the HTML what's-new text. The dialog is cancelable, and only the OK button records the
     * flag, so closing it with back lets it appear again on the next launch.
     */
    private void showWhatsNewDialog() {
        AlertDialog.Builder ad_builder = new AlertDialog.Builder(this);
        ad_builder.setCancelable(true);
        View layout = getLayoutInflater().inflate(R.layout.dialog_whats_new, null);
        CustomTextView tv_new_text = layout.findViewById(R.id.tv_new_text);
        CustomButton bt_new_ok = layout.findViewById(R.id.bt_new_ok);

        tv_new_text.setText(Html.fromHtml(getString(R.string.whats_new)));

        bt_new_ok.setOnClickListener(view -> {
            SharedPreferences.Editor editor = getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
            editor.putInt("whats_new_count", 1);
            // commit writes synchronously, so the flag is saved before the dialog closes.
            editor.commit();
            ad.dismiss();
        });

        ad_builder.setView(layout);
        ad = ad_builder.create();
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    /**
     * Shows a dialog when the error_report preferences hold a non-empty error_report_data value.
     * Both buttons delete the report, so it is offered once; Send report forwards its text to an
     * email chooser.
     */
    private void checkErrorReport() {
        SharedPreferences prefs = getSharedPreferences("error_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String error_report_data = prefs.getString("error_report_data", "");
        if (error_report_data.length() > 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
            alert.setTitle(R.string.error_occurred);
            alert.setMessage(R.string.it_seems_that_you_have_encountered_an_error_while_using_our_app);
            alert.setPositiveButton(R.string.send_report, (dialog, which) -> {
                ad.dismiss();
                // Read again at click time, before the key is removed, so the mail carries the
                // stored text.
                String exceptionInformation = prefs.getString("error_report_data", "") ;
                editor.remove("error_report_data");
                editor.apply();
                Toast.makeText(mContext, R.string.please_choose_email_app, Toast.LENGTH_LONG).show();
                Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
                mailIntent.setType("plain/text");
                mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error Report of Example University");
                mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, exceptionInformation);
                startActivity(Intent.createChooser(mailIntent, "Send Mail To"));
            });

            alert.setNegativeButton(R.string.no, (dialog, which) -> {
                ad.dismiss();
                editor.remove("error_report_data");
                editor.commit();
            });
            // ad is assigned before the dialog is shown, so the buttons' ad.dismiss() closes this
            // same dialog.
            ad = alert.create();
            ad.show();
        }
    }

    /**
     * Copies identity from user_data into static Model fields that later requests read; USER_ID
     * becomes -1 when no id is stored.
     */
    private void setUpDetails() {
        Model.EMAIL_ID = sp.getString("email", "");
        Model.MOBILE_NUMBER = sp.getString("number", "");
        Model.USER_ID = sp.getLong("userid", -1);
        // A user-chosen storage path is kept only while it still exists on disk; otherwise the key
        // is dropped and Model.setStoragePath chooses the storage location.
        String filePath = sp.getString("user_defined_path", "");
        try {
            SharedPreferences.Editor editor = sp.edit();
            File file = new File(filePath);
            if (file.exists()) {
                Model.appPath = filePath;
                editor.putString("applocation", filePath);
            } else {
                editor.remove("user_defined_path");
                Model.setStoragePath(this);
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String first_name = sp.getString("first_name", "");
        String last_name = sp.getString("last_name", "");
        // Both names must be non-empty to skip the server lookup; if either is missing,
        // getUserDetails runs.
        if (first_name.length() > 0 && last_name.length() > 0) {
            Model.firstName = first_name;
            Model.lastName = last_name;
        } else {
            getUserDetails();
        }
    }

    /**
     * Fetches the user's names by id. The path carries an MD5 hash of the id plus a fixed suffix
     * as a check value; the same hash is reused for the update request.
     */
    private void getUserDetails() {
        String hashKey = Model.getMD5(Model.USER_ID + "SALT_PLACEHOLDER");
        String url = "https://api2.app-host.example/api/university/GetUserDetailsByUserId/" + Model.USER_ID + "/" + hashKey;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonResult = new JSONObject(response);
                boolean result = false;
                // Names count as present only when both keys are non-null and non-empty. They are
                // then cached in Model and user_data together with ShortCodeNumber, stored as
                // sms_code.
                if (!jsonResult.isNull("FirstName")
                        && !jsonResult.isNull("LastName")
                        && jsonResult.getString("FirstName").length() > 0
                        && jsonResult.getString("LastName").length() > 0) {
                    Model.firstName = jsonResult.getString("FirstName");
                    Model.lastName = jsonResult.getString("LastName");
                    String sms_code = jsonResult.getString("ShortCodeNumber");
                    SharedPreferences prefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("first_name", Model.firstName);
                    editor.putString("last_name", Model.lastName);
                    editor.putString("sms_code", sms_code);
                    editor.apply();
                    result = true;
                }

                // Without usable names, a dialog asks for them. It is set non-cancelable and
                // closes only after both fields are filled and submitted.
                if (!result) {
                    CustomAlertDialog adb = new CustomAlertDialog(mContext);
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.user_info_dialog, null);
                    TextInputEditText firstName = view.findViewById(R.id.et_user_firstname);
                    TextInputEditText lastName = view.findViewById(R.id.et_user_lastname);
                    CustomButton submit = view.findViewById(R.id.user_info_submit);
                    submit.setOnClickListener(view1 -> {
                        if (firstName.getText().length() > 0 && lastName.getText().length() > 0) {
                            String fName = firstName.getText().toString();
                            String lName = lastName.getText().toString();
                            // Names are typed by the user and sent as URL path segments
                            String userDetailsURL = "https://services.app-host.example/Users/UserService.svc/UpdateMobileNo/" + Model.USER_ID + "/" + Uri.encode(fName) + "/" + Uri.encode(lName) + "/" + Model.MOBILE_NUMBER + "/" + Model.getMD5(Model.USER_ID + "SALT_PLACEHOLDER");
                            updateDetails(userDetailsURL);
                            adb.dismiss();
                        } else {
                            Toast.makeText(mContext, R.string.all_fields_are_mandatory, Toast.LENGTH_SHORT).show();
                        }
                    });

                    adb.setView(view);
                    adb.setCancelable(false);
                    adb.show();
                }
            } catch (Exception e) {
                // Every parse failure lands here. That includes a missing ShortCodeNumber after
                // the names were accepted, in which case Model already holds the names but
                // user_data does not.
                Toast.makeText(mContext, R.string.something_went_wrong_while_getting_user_details, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Timeouts get their own message; every other error shows the generic connection
            // message.
            String message = getString(R.string.unable_to_connect_to_the_server);
            if (error instanceof TimeoutError)
                message = getString(R.string.timeout_error_occurs_while_connecting_to_server);
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the update as a GET. When the response returns non-null FirstName and LastName, they
     * are cached in user_data and Model. 10 s timeout, no retries.
     */
    public void updateDetails(String url) {
        StringRequest stringRequest = new StringRequest(url, response -> {
            try {
                JSONObject jsonResult = new JSONObject(response);
                if (!jsonResult.isNull("FirstName") && !jsonResult.isNull("LastName")) {
                    SharedPreferences prefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    String first_name = jsonResult.getString("FirstName");
                    String last_name = jsonResult.getString("LastName");
                    editor.putString("first_name", first_name);
                    editor.putString("last_name", last_name);
                    editor.apply();
                    Model.firstName = first_name;
                    Model.lastName = last_name;
                    Toast.makeText(mContext, R.string.details_uploaded_successfully, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.unable_to_upload_details, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            error.printStackTrace();
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Handles a GoTo extra on the launching intent. Five fragment codes are shown in place through
     * RedirectionManager; any other value is forwarded to DrawerActivity with the same extra.
     */
    private void checkForJumps() {
        RedirectionManager redirectionManager = new RedirectionManager(this);
        if (getIntent() != null && getIntent().hasExtra("GoTo")) {
            int go_to = 0;
            try {
                go_to = getIntent().getIntExtra("GoTo", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (go_to == RedirectionManager.COURSE_FRAGMENT || go_to == RedirectionManager.SETTINGS_FRAGMENT
                    || go_to == RedirectionManager.MANAGE_ACCOUNT_FRAGMENT || go_to == RedirectionManager.CERTIFICATES_FRAGMENT
                    || go_to == RedirectionManager.LIVE_STEAM_FRAGMENT) {
                redirectionManager.replaceFragment(this, go_to);
            } else {
                startActivity(new Intent(this, DrawerActivity.class).putExtra("GoTo", go_to));
            }
        }
    }

    /**
     * Applies only on Android M and later; older versions keep the theme's status bar colour. The
     * flag is required for setStatusBarColor to take effect.
     */
    private void setStatusBarColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = HomeActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Card order is shortcuts, last section, next content, job assistance, then the progress
     * chart. For type 2 courses the chart is built synchronously; for type 3 it is added when the
     * syllabus response arrives, still at the end.
     */
    private void setUpHomeCards() {
        addShortcutCard();
        addCurrentSectionCard();
        addNextContentCard();
        addJobAssistanceCard();
        // Guarded because parsing the ProductId preference or the course lookup can throw; the
        // other cards are already added by then.
        try {
            CourseAnalyticsAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addNextContentCard() {
        View view = getLayoutInflater().inflate(R.layout.include_next_content_to_watch, null);
        CustomTextView tv_home_next_content_name = view.findViewById(R.id.tv_home_next_content_name);
        CustomButton bt_home_next_content_watch = view.findViewById(R.id.bt_home_next_content_watch);
        ImageView iv_home_next_content_image = view.findViewById(R.id.iv_home_next_content_image);
        RelativeLayout Rl_Next_Content_Main = view.findViewById(R.id.Rl_Next_Content_Main);

        // The card is only added when SQLite returns a next item; otherwise nothing takes its
        // place.
        CourseContent nextContentsForUser = dbHandler.getNextContentsForUser();

        if (nextContentsForUser != null) {
            // Only URL items whose address contains ".mp4" count as video and get the video icon
            // and the Watch label; every other item gets the file icon and View.
            if (nextContentsForUser.getFileType().equalsIgnoreCase("url") && nextContentsForUser.getUrl().contains(".mp4")) {
                Picasso.with(this)
                        .load(R.drawable.ic_home_videos_black)
                        .into(iv_home_next_content_image);
            } else {
                Picasso.with(this)
                        .load(R.drawable.ic_home_file_image)
                        .into(iv_home_next_content_image);
            }

            if (nextContentsForUser.getFileType().equalsIgnoreCase("url") && nextContentsForUser.getUrl().contains(".mp4")) {
                bt_home_next_content_watch.setText("Watch");
            } else {
                bt_home_next_content_watch.setText("View");
            }

            // A missing name falls back to the label "Read".
            if (nextContentsForUser.getName() != null) {
                tv_home_next_content_name.setText(nextContentsForUser.getName());
            } else {
                tv_home_next_content_name.setText("Read");
            }

            // The button and the whole card open the content screen with both the module id and
            // the content id.
            bt_home_next_content_watch.setOnClickListener(view1 -> {
                Intent content_intent = new Intent(this, CourseContentActivity.class);
                content_intent.putExtra("ModuleId", nextContentsForUser.getModuleId());
                content_intent.putExtra("ContentId", nextContentsForUser.getContentId());
                startActivity(content_intent);
            });

            Rl_Next_Content_Main.setOnClickListener(view1 -> {
                Intent content_intent = new Intent(this, CourseContentActivity.class);
                content_intent.putExtra("ModuleId", nextContentsForUser.getModuleId());
                content_intent.putExtra("ContentId", nextContentsForUser.getContentId());
                startActivity(content_intent);
            });

            homeLayout.addView(view);
        }

    }

    private void addCurrentSectionCard() {
        View view = getLayoutInflater().inflate(R.layout.include_start_learning, null);
        CustomTextView tv_home_last_section_name = view.findViewById(R.id.tv_home_last_section_name);
        RelativeLayout RLMain = view.findViewById(R.id.RLMain);
        CustomButton bt_home_last_section_continue = view.findViewById(R.id.bt_home_last_section_continue);
        // Skipped when the user has no last viewed module. Unlike the next-content card, it passes
        // only ModuleId.
        CourseModule lastViewedModuleOfUser = dbHandler.getLastViewedModuleOfUser();
        if (lastViewedModuleOfUser != null) {
            if (lastViewedModuleOfUser.getName() != null) {
                tv_home_last_section_name.setText(lastViewedModuleOfUser.getName());
            } else {
                tv_home_last_section_name.setText("Read");
            }

            bt_home_last_section_continue.setOnClickListener(view1 -> {
                Intent content_intent = new Intent(this, CourseContentActivity.class);
                content_intent.putExtra("ModuleId", lastViewedModuleOfUser.getModuleId());
                startActivity(content_intent);
            });

            RLMain.setOnClickListener(view1 -> {
                Intent content_intent = new Intent(this, CourseContentActivity.class);
                content_intent.putExtra("ModuleId", lastViewedModuleOfUser.getModuleId());
                startActivity(content_intent);
            });

            homeLayout.addView(view);
        }
    }

    private void addCertificateCard() {
        View view = getLayoutInflater().inflate(R.layout.include_cerificate, null);
        RelativeLayout Rl_home_certificate_layout = view.findViewById(R.id.Rl_home_certificate_layout);
        Button bt_View = view.findViewById(R.id.bt_view);

        Rl_home_certificate_layout.setOnClickListener(view1 -> {
            Intent certificate_intent = new Intent(this, CertificateActivity.class);
            startActivity(certificate_intent);
        });

        bt_View.setOnClickListener(view12 -> {
            Intent certificate_intent = new Intent(this, CertificateActivity.class);
            startActivity(certificate_intent);
        });
        homeLayout.addView(view);
    }

    /**
     * The start button goes through goToGetHiredSection, which checks permissions before
     * redirecting.
     */
    private void addJobAssistanceCard() {
        View view = getLayoutInflater().inflate(R.layout.include_get_hired, null);
        view.findViewById(R.id.bt_home_get_hired_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGetHiredSection();
            }
        });
        homeLayout.addView(view);
    }

    private void addPaymentCard() {
        if (dbHandler.hasUserEnrolledIntoUniversity()) {
            View view = getLayoutInflater().inflate(R.layout.include_pay_fees, null);
            view.findViewById(R.id.bt_home_challenger_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent payFee_intent = new Intent(HomeActivity.this, PayFeesActivity.class);
                    startActivity(payFee_intent);
                }
            });
            homeLayout.addView(view);
        }
    }

    /**
     * All six shortcuts share shortCutListener, which tells them apart by view id.
     */
    private void addShortcutCard() {
        View view = getLayoutInflater().inflate(R.layout.include_home_shortcuts, null);
        view.findViewById(R.id.home_learning_shortcut).setOnClickListener(shortCutListener);
        view.findViewById(R.id.home_live_connect_shortcut).setOnClickListener(shortCutListener);
        view.findViewById(R.id.home_help_shortcut).setOnClickListener(shortCutListener);
        view.findViewById(R.id.home_Analytics_shortcut).setOnClickListener(shortCutListener);
        view.findViewById(R.id.home_message_shortcut).setOnClickListener(shortCutListener);
        view.findViewById(R.id.home_ilt_shortcut).setOnClickListener(shortCutListener);

        // These assignments replace the views found in initialize, so the blinking badge and the
        // container made visible are the ones inside this card.
        layout_live = view.findViewById(R.id.layout_live);
        tv_live_circle = view.findViewById(R.id.tv_live_circle);

        homeLayout.addView(view);
    }

    /**
     * One listener for every shortcut; each case opens a screen, and some first require a
     * permission set or a connection.
     */
    View.OnClickListener shortCutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_learning_shortcut:
                    // The courses screen opens only when checkPermissions returns true; unlike ILT
                    // and live connect, a false result shows no note.
                    if (permissionHandler.checkPermissions(COURSES_PERMISSIONS, storage_permissions)) {
                        Intent intent = new Intent(HomeActivity.this, EnrolledCoursesActivity.class);
                        startActivity(intent);

                    }
                    break;

                case R.id.home_ilt_shortcut:
                    if (permissionHandler.checkPermissions(ILT_PERMISSIONS, storage_permissions)) {
                        Intent intent = new Intent(HomeActivity.this, ILTActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("NOTE - Ensure that your internet is working and you have allowed all necessary permissions to the App \n If not goto setting >> permissions and allow all permissions to the App");
                    }
                    break;

                case R.id.home_Analytics_shortcut:
                    Intent analytics_intent = new Intent(HomeActivity.this, AnalyitcsActivity.class);
                    startActivity(analytics_intent);
                    break;

                case R.id.home_help_shortcut:
                    Intent help_intemt = new Intent(HomeActivity.this, UniversitySupportActivity.class);
                    startActivity(help_intemt);
                    break;

                case R.id.home_live_connect_shortcut:
                    // Live connect checks microphone permission under VIDEO_PERMISSIONS and then
                    // requires an internet connection, with a separate toast for each failure.
                    if (permissionHandler.checkPermissions(VIDEO_PERMISSIONS, micro_permissions)) {
                        if (CommonMethods.isConnectedToInternet(HomeActivity.this, transparentToolbar)) {
                            Intent live_intent = new Intent(HomeActivity.this, LiveSessionActivity.class);
                            startActivity(live_intent);
                        } else {
                            showToast("You need active internet connection for this");
                        }
                    } else {
                        showToast("NOTE - Ensure that your internet is working and you have allowed all necessary permissions to the App \n If not goto setting >> permissions and allow all permissions to the App");
                    }
                    break;

                case R.id.home_message_shortcut:
                    Intent message_intent = new Intent(HomeActivity.this, MessagesActivity.class);
                    startActivity(message_intent);
                    break;
            }
        }
    };

    /**
     * Handles an isSuccess extra on the launching intent. true shows a success dialog and resets
     * EnrolledCoursesActivity.checkedEnrolledCourses to false; false shows a failure dialog whose
     * retry reopens ELSPPaymentActivity. Without the extra, nothing is shown.
     */
    private void checkIfPurchasedELSPFromApp() {
        comeFromPayment = false;
        if (getIntent() != null && getIntent().hasExtra("isSuccess")) {
            if (getIntent().getBooleanExtra("isSuccess", false)) {
                comeFromPayment = true;
                EnrolledCoursesActivity.checkedEnrolledCourses = false;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);
                View view = getLayoutInflater().inflate(R.layout.dialog_purchased_elsp, null);
                CustomTextView bt_job_home = view.findViewById(R.id.bt_job_home);
                CustomTextView bt_job_assistance = view.findViewById(R.id.bt_job_assistance);
                CustomTextView bt_job_mc = view.findViewById(R.id.bt_job_mc);

                bt_job_mc.setOnClickListener(view1 -> {
                    ad.dismiss();
                    startActivity(new Intent(mContext, EnrolledCoursesActivity.class));
                });

                bt_job_home.setOnClickListener(view12 -> {
                    ad.dismiss();
                });

                bt_job_assistance.setOnClickListener(view12 -> {
                    ad.dismiss();
                });

                alertDialog.setView(view);
                ad = alertDialog.create();
                ad.show();
                // The window animation comes from a library style resource; the transparent
                // background lets the layout's own shape show.
                Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);
                View view = getLayoutInflater().inflate(R.layout.dialog_elsp_failed, null);
                CustomTextView bt_ast_failed_cancel = view.findViewById(R.id.bt_ast_failed_cancel);
                CustomTextView bt_ast_failed_retry = view.findViewById(R.id.bt_ast_failed_retry);

                bt_ast_failed_cancel.setOnClickListener(view13 -> {
                    ad.dismiss();
                });

                bt_ast_failed_retry.setOnClickListener(view14 -> {
                    ad.dismiss();
                    startActivity(new Intent(mContext, ELSPPaymentActivity.class));
                });

                alertDialog.setView(view);
                ad = alertDialog.create();
                ad.show();
                Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }
    }

    private PermissionHandler permissionHandler;
    /**
     * The single permission checked before the live-connect screen opens.
     */
    private final String[] micro_permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requires the storage permission set, then checks whether an installed app provides the named
     * introduction activity. OptaraRedirectActivity is told the outcome through the msg extra, as
     * the string "true" or "false".
     */
    private void goToGetHiredSection() {
        Boolean read_write_storage = permissionHandler.checkPermissions(GET_HIRED, storage_permissions);
        if (read_write_storage) {
            Intent intent = new Intent();
            intent.setClassName("com.qualelix.teams", "com.qualelix.teams.Activities.Introduction_Activity");
            // resolveActivity returns null when no installed package provides that component.
            if (getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                Intent teams_intent = new Intent(HomeActivity.this, OptaraRedirectActivity.class);
                teams_intent.putExtra("msg", "true");
                startActivity(teams_intent);
            } else {
                Intent teams_intent = new Intent(HomeActivity.this, OptaraRedirectActivity.class);
                teams_intent.putExtra("msg", "false");
                startActivity(teams_intent);
            }
        }
    }


    /**
     * Starts a thread that switches the badge background every 500 ms, so one full blink takes a
     * second. A running blink thread is interrupted first; its sleep throws InterruptedException,
     * which the catch absorbs, ending the old loop.
     */
    private void showLiveBadge() {
        if (live_thread != null && live_thread.isAlive()) {
            live_thread.interrupt();
        }
        live_thread = new Thread(() -> {
            try {
                while (showLiveCircle) {
                    Thread.sleep(500);
                    // Background changes are posted to the UI thread because this loop runs on the
                    // background thread.
                    runOnUiThread(() -> tv_live_circle.setBackgroundResource(R.drawable.circular));
                    Thread.sleep(500);
                    runOnUiThread(() -> tv_live_circle.setBackgroundResource(R.drawable.gray_circle));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Set before start so the new loop runs at once; parseDataZoomNew also sets it, and
        // onDestroy clears it.
        showLiveCircle = true;
        live_thread.start();
    }

    /**
     * Only forwards to super; nothing here resumes the shortcut that asked, so it has to be tapped
     * again after the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The first press warns and sets exitCode; the second closes the task with finishAffinity.
     * onResume resets it, so after leaving and returning two presses are needed again.
     */
    @Override
    public void onBackPressed() {
        if (exitCode == 1)
            finishAffinity();
        else {
            showToast("Press again to exit");
            exitCode = 1;
        }
    }

    /**
     * Runs on each return to the screen: live sessions, course progress and the analytics upload
     * are refreshed, and the exit confirmation is reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadZoomData();
        try {
            // Guarded because CourseProgress parses the ProductId preference and can throw before
            // any request is queued.
            CourseProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // uploadAnalytics throws JSONException when the Gson output can't be parsed into a
            // JSONObject body.
            uploadAnalytics();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Exception", e + " ");
        }
        exitCode = 0;
        Handler handler = new Handler(getMainLooper());
    }

    /**
     * Requests live sessions for university 12 with the user's ids, caches the raw array through
     * PrefrenceServices and scans it for the live badge.
     */
    private void loadZoomData() {
        UniversityUserId = dbHandler.getUniversityUserIdByUNIV(12);

        JSONObject data = new JSONObject();
        try {
            data.put("UserId", Model.USER_ID);
            data.put("UnivId", 12);
            data.put("UnivUserId", UniversityUserId);
            data.put("Type", "4");
            data.put("applyFilter", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = data.toString();

        String encodedData = "";
        try {
            // Same encryption and hex encoding as the other requests; a failure sends an empty
            // data value.
            encodedData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(jsonData,
                    EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api2.app-host.example/api/university/GetLiveSessionByFilter?data=" + encodedData;
        Log.e("URl", url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                response -> {
                    // Parses first, then caches the same text with setZoomResponse.
                    parseDataZoomNew(String.valueOf(response));
                    PrefrenceServices.getInstance().setZoomResponse(String.valueOf(response));
                },
                error -> {

                    // Timeouts and server errors are only logged, network errors show a toast, and
                    // parse errors set the cached response to a single space. Other error types
                    // change nothing.
                    if (error instanceof TimeoutError) {
                        Log.e("server ", "  Server Timeout error ");

                    } else if (error instanceof ServerError) {
                        Log.e("server", "Server error ");
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(mContext, "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        PrefrenceServices.getInstance().setZoomResponse(" ");
                    }
                });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Each entry whose ZoomStatus equals "2" (case-insensitive) shows the live container and
     * restarts the blink thread. Several such entries restart it several times, each start
     * interrupting the one before. On any parse error the cached response is set to an empty
     * string.
     */
    private void parseDataZoomNew(String response) {

        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = array.getJSONObject(i);
                ZOOMLive zoomLive = new ZOOMLive();
                zoomLive.setStartTime(object1.getString("StartTime"));
                zoomLive.setZoomStatus(object1.getString("ZoomStatus"));

                String status = object1.getString("ZoomStatus");
                if (status.equalsIgnoreCase("2")) {
                    showLiveCircle = true;
                    layout_live.setVisibility(View.VISIBLE);
                    showLiveBadge();
                }

            }
        } catch (Exception e) {
            PrefrenceServices.getInstance().setZoomResponse("");
            e.printStackTrace();
        }
    }

    private Toast toast;

    /**
     * Cancels the previous toast first, so repeated messages replace each other instead of
     * queuing.
     */
    private void showToast(String text) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Finds the enrolled course from the ProductId preference (default "0") and requests its
     * overall progress. Type 2 sends product and LMS ids with a zero batch and university user;
     * type 3 sends batch and university user ids with a zero product; other types send an empty
     * JSON object.
     */
    public void CourseProgress() {
        productIdPrefs = getSharedPreferences("ProductId", Context.MODE_PRIVATE);
        course = dbHandler.getEnrolledFromCourseId(Integer.parseInt(productIdPrefs.getString("ProductId", "0")));
        // This local sp hides the field and reads the separate Course_Name file for the label
        // shown with the progress.
        SharedPreferences sp = getSharedPreferences("Course_Name", Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();

        if (course.getType() == 2) {
            try {
                jsonObject.put("ProductId", course.getProduct_id());
                jsonObject.put("LMSCourseId", course.getLmsCouseId());
                jsonObject.put("CourseId", course.getProduct_id());
                jsonObject.put("UserId", Model.USER_ID);
                jsonObject.put("UnivId", "12");
                jsonObject.put("UnivUserId", "0");
                jsonObject.put("BatchId", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (course.getType() == 3) {
            try {
                jsonObject.put("ProductId", "0");
                jsonObject.put("LMSCourseId", "0");
                jsonObject.put("CourseId", course.getProduct_id());
                jsonObject.put("UserId", Model.USER_ID);
                jsonObject.put("UnivId", "12");
                jsonObject.put("UnivUserId", course.getUni_user_id());
                jsonObject.put("BatchId", course.getBatch_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String jsonData = jsonObject.toString();

        String encodedData = "";
        try {
            encodedData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(jsonData,
                    EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api2.app-host.example/api/university/GetProgressAllStag?data=" + encodedData;
        Log.e("University Url", "" + url);

        StringRequest statusRequest = new StringRequest(url,
                response -> {
                    try {
                        JSONObject jsonResult = new JSONObject(response);
                        if (!jsonResult.isNull("Progress")) {
                            String progressPercent = jsonResult.getString("Progress");
                            // Progress must be an integer string, and 100 or more is shown as
                            // 100%: "120" → "100%", "45" → "45%". A non-numeric value throws and
                            // leaves the previous text.
                            if (Integer.parseInt(progressPercent) >= 100)
                                tv_home_lurn_points_count.setText("100%");
                            else
                                tv_home_lurn_points_count.setText(progressPercent + "%");

                            txt_course_name.setVisibility(View.VISIBLE);
                            txt_course_name.setText(sp.getString("Course_Name", ""));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);

        statusRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(statusRequest);
    }

    /**
     * Serialises device details, a timestamp and the pending SQLite analytics with Gson and POSTs
     * them. When iserror is false and result is 1, it tells the database the upload succeeded.
     */
    public void uploadAnalytics() throws JSONException {
        Gson gson = new GsonBuilder().create();
        RootAnalytics root = new RootAnalytics();
        SharedPreferences prefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Defaults to 0 here, whereas setUpDetails defaults the same key to -1.
        root.setUserid(prefs.getLong("userid", 0));
        root.setModel(Build.MODEL);
        root.setBrand(Build.BRAND);
        root.setOS(Build.VERSION.RELEASE);
        root.setAppVersion(Model.getAppVersion(this));
        // Integer division turns milliseconds into whole seconds, e.g. 12,345,678 ms → 12,345.
        root.setTimestamp(System.currentTimeMillis() / 1000);

        root.setAnalytics(dbHandler.getAnalytics(this));
        root.setContentViewed(dbHandler.getReadAnalytics());

        String json = gson.toJson(root);


        String url = "https://api2.app-host.example/api/university/LmsSync";
        HashMap<String, String> content = new HashMap<>();
        content.put("data", json);

        // The Gson string is parsed back into a JSONObject for the body; if parsing fails,
        // JSONException propagates to onResume before anything is queued.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(json), response -> {
            try {
                if (response != null && !response.getBoolean("iserror")) {
                    int result = response.getInt("result");
                    if (result == 1) {
                        dbHandler.setUploadedSuccessful();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {

        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Type 2 courses chart local analytics rows, and the chart is skipped when there are none.
     * Type 3 courses fetch syllabus progress from the server. Other types get no chart.
     */
    private void CourseAnalyticsAll() {
        productIdPrefs = getSharedPreferences("ProductId", Context.MODE_PRIVATE);
        course = dbHandler.getEnrolledFromCourseId(Integer.parseInt(productIdPrefs.getString("ProductId", "0")));

        if (course.getType() == 2) {
            ArrayList<EnrolledCourseEnalyitcs> enrolledCoursesAanlitcs = dbHandler.getEnrolledCoursesAanlitcs();
            if (!enrolledCoursesAanlitcs.isEmpty()) {
                addCourseSummaryCard(enrolledCoursesAanlitcs);
            }
        } else if (course.getType() == 3) {
            getLearningStatsNew();
        }
    }

    /**
     * Adds one bar and one legend row per course. Each bar's x is the list index, so a tapped bar
     * maps back to its course.
     */
    private void addCourseSummaryCard(final ArrayList<EnrolledCourseEnalyitcs> enrolledCoursesAanlitcs) {
        View view = getLayoutInflater().inflate(R.layout.include_course_summary, null);
        LinearLayout home_course_summary_legend = view.findViewById(R.id.home_course_summary_legend);
        ArrayList<BarEntry> entries = new ArrayList<>();
        BarChart barChart = view.findViewById(R.id.learning_chart);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        for (int i = 0; i < enrolledCoursesAanlitcs.size(); i++) {
            // Progress above 100 is drawn as 100 so the bar stays on the fixed 0–100 axis: 130 →
            // 100, 75 → 75.
            if (enrolledCoursesAanlitcs.get(i).getProgress() > 100) {
                entries.add(new BarEntry(i, 100));
            } else
                entries.add(new BarEntry(i, enrolledCoursesAanlitcs.get(i).getProgress()));

            View card = getLayoutInflater().inflate(R.layout.inflace_course_summary_legend, null);
            CustomTextView colour = card.findViewById(R.id.course_legend_color);
            colour.setBackgroundColor(getCourseLegendColor(i));
            CustomTextView name = card.findViewById(R.id.course_legend_name);
            name.setText(enrolledCoursesAanlitcs.get(i).getName());
            home_course_summary_legend.addView(card);
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(colors);
        set.setDrawValues(true);
        // Truncates to an int before adding the label: 87.9 → "87 %".
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int a = (int) value;
                try {
                    return a + " %";
                } catch (Exception e) {
                    e.printStackTrace();
                    return value + " %";
                }
            }
        });

        set.setValueTextSize(8f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.BLACK);
        barChart.setData(data);
        barChart.getAxisRight().setEnabled(false);
        // The left axis is fixed at 0–100; the right axis, x axis and legend are hidden, and
        // values are drawn above the bars.
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisLeft().setAxisMaximum(100f);
        barChart.getAxisLeft().setDrawZeroLine(true);
        barChart.getAxisLeft().setSpaceTop(10f);
        barChart.setDrawValueAboveBar(true);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // x was set to the list index when the entry was built, so it indexes the same
                    // list.
                    int pos = (int) e.getX();
                    String courseName = enrolledCoursesAanlitcs.get(pos).getName();
                    Toast.makeText(HomeActivity.this, courseName, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setEnabled(false);
        // Bars grow upward over 2000 ms when the card appears.
        barChart.animateY(2000);

        homeLayout.addView(view);
    }

    /**
     * Wraps the index into the ten-colour array by repeated subtraction, the same cycling the data
     * set uses: i = 23 → 13 → 3 gives colors[3].
     */
    private int getCourseLegendColor(int i) {
        if (i <= colors.length - 1)
            return colors[i];
        else {
            while (i > colors.length - 1) {
                i = i - colors.length;
            }
            return colors[i];
        }
    }

    /**
     * Sends course, batch, university and user ids for a type 3 course and passes the raw response
     * to parseData; on error no chart is added.
     */
    private void getLearningStatsNew() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CourseId", course.getProduct_id());
            jsonObject.put("BatchId", course.getBatch_id());
            jsonObject.put("UnivId", course.getUniversity_id());
            jsonObject.put("UserId", Values.getUserId(this));
            jsonObject.put("UnivUserId", course.getUni_user_id());
            jsonObject.put("ProductId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = jsonObject.toString();
        String encodedData = "";
        try {
            encodedData = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(jsonData,
                    EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }


        String url = "https://api2.app-host.example/api/university/GetSyllabusByCourseIdWithSemId?data=" + encodedData;
        Log.e("URl", url);
        StringRequest statusRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    parseData(response);
                }, error -> {

        });
        // 30 s timeout with no retries, the longest timeout in this class.
        statusRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses a new queue from Volley.newRequestQueue instead of the VolleyHandler queue the
        // other requests use.
        Volley.newRequestQueue(this).add(statusRequest);
    }

    /**
     * Flattens Semesters → subjects into subjects_list and names each subject with its semester:
     * subject_name "Algebra" in SemesterName "Term 1" becomes "Algebra (Term 1) ", with a trailing
     * space. A missing key aborts the parse before loadGraph, so no chart appears, though subjects
     * already added stay in the list.
     */
    private void parseData(String response) {
        // Cleared first so a repeated response does not append duplicates.
        if (!subjects_list.isEmpty())
            subjects_list.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Semesters and subjects are read as strings and parsed again, which accepts either a
            // nested array or an array sent as JSON text.
            JSONArray array = new JSONArray(jsonObject.getString("Semesters"));
            Log.e("Sem Size", "" + array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj1 = array.getJSONObject(i);
                JSONArray subjects = new JSONArray(obj1.getString("subjects"));
                Log.e("subjects Size", "" + subjects.length());
                for (int j = 0; j < subjects.length(); j++) {
                    JSONObject obj2 = subjects.getJSONObject(j);
                    Log.e("subject_name", "" + obj2.getString("subject_name"));

                    Subject subject = new Subject();
                    subject.setSubjectId(obj2.getInt("SubjectId"));
                    subject.setFullName(obj2.getString("subject_name") + " (" + obj1.getString("SemesterName") + ") ");
                    subject.setPercentage(obj2.getInt("progress_percent"));
                    subject.setTotalModule(10);
                    subject.setTotalViewedModule(10);


                    subjects_list.add(subject);
                }
            }
            loadGraph();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same chart as addCourseSummaryCard from subjects_list. Percentages are plotted as
     * received, without the 100 cap, against the same 0–100 axis.
     */
    private void loadGraph() {
        View view = getLayoutInflater().inflate(R.layout.include_course_summary, null);
        LinearLayout home_course_summary_legend = view.findViewById(R.id.home_course_summary_legend);
        ArrayList<BarEntry> entries = new ArrayList<>();
        BarChart barChart = view.findViewById(R.id.learning_chart);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        for (int i = 0; i < subjects_list.size(); i++) {
            entries.add(new BarEntry(i, subjects_list.get(i).getPercentage()));
            View card = getLayoutInflater().inflate(R.layout.inflace_course_summary_legend, null);
            CustomTextView colour = card.findViewById(R.id.course_legend_color);
            colour.setBackgroundColor(getCourseLegendColor(i));
            CustomTextView name = card.findViewById(R.id.course_legend_name);
            name.setText(subjects_list.get(i).getFullName());
            home_course_summary_legend.addView(card);
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(colors);
        set.setDrawValues(true);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int a = (int) value;
                try {
                    return a + " %";
                } catch (Exception e) {
                    e.printStackTrace();
                    return value + " %";
                }
            }
        });

        set.setValueTextSize(8f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(Color.BLACK);
        barChart.setData(data);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisLeft().setEnabled(true);
        barChart.getAxisLeft().setAxisMaximum(100f);
        barChart.getAxisLeft().setDrawZeroLine(true);
        barChart.getAxisLeft().setSpaceTop(10f);
        barChart.setDrawValueAboveBar(true);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    int pos = (int) e.getX();
                    // subjects_list is read at tap time, so a later parseData changes the name
                    // shown for a bar.
                    String fullName = subjects_list.get(pos).getFullName();
                    Toast.makeText(HomeActivity.this, fullName, Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setEnabled(false);
        barChart.animateY(2000);

        homeLayout.addView(view);
    }

    /**
     * Stops the blink loop at its next check and unregisters the install-state listener if the
     * update manager exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        showLiveCircle = false;
        unregisterInstallStateUpdListener();
    }

    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Create a listener to track request state updates.
        installStateUpdatedListener = state -> {
            // DOWNLOADED is the only install state acted on here; it shows the restart snackbar.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackbarForCompleteUpdateAndUnregister();
            }
        };

        // The update info arrives asynchronously, so the success listener runs after this method
        // returns.
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo -> {
            // Both conditions must hold: an update exists, and the immediate type is allowed for
            // it.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    /**
     * Launches the immediate Play update flow, whose result comes back to onActivityResult under
     * REQ_CODE_VERSION_UPDATE; a SendIntentException is only logged.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    HomeActivity.this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar stays until Restart is tapped, which calls completeUpdate. The listener is
     * unregistered straight away so later DOWNLOADED events don't show the snackbar again.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(
                        getWindow().getDecorView().findViewById(android.R.id.content),
                        getString(R.string.update_downloaded),
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();

        unregisterInstallStateUpdListener();
    }

    /**
     * Checks both fields for null so onDestroy can call it even if checkForAppUpdate never ran.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * A second update-info query: an update that is downloaded but not installed gets the restart
     * snackbar, and an available update starts the immediate flow.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            // If the update is downloaded but not installed,
                            // notify the user to complete the update.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.UPDATE_AVAILABLE) {
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }
}

/*
 * Shows the user's enrolled courses as cards and sends a tap on each card to a screen chosen by
 * the course type. Type M opens offline content once the content file is found and the device
 * binding matches. Type U opens the semester screen when online, and type C opens the section
 * screen once activated. Courses that are not activated go into one of four flows: an online POST
 * request, a product-key GET request, manual key entry, or an SMS round trip. Each successful flow
 * writes to the local database, reloads the shared list from SQLiteHandler and calls
 * notifyDataSetChanged; the single progress dialog pd and the field ad, which holds whichever
 * dialog was created last, are shared by all of them.
 */
package com.qualelix.raltevia.Adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.CourseSectionActivity;
import com.qualelix.raltevia.Activities.CourseSemestersActivity;
import com.qualelix.raltevia.Activities.MerchandiseCourseActivity;
import com.qualelix.raltevia.Activities.SettingsActivity;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.CustomUI.RoundedCornersTransform;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Holders read the course from list by adapter position at click time, so every list reload must
 * be followed by a notify call to keep positions in step.
 */
public class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.ViewHolder> {
    private final Context mContext;
    private final SQLiteHandler dbHandler;
    /**
     * One non-cancelable progress dialog reused by both network flows; its message is set in the
     * constructor, reset on every holder creation and again before a product-key check.
     */
    private final ProgressDialog pd;
    /**
     * Not final because the SMS submit handler replaces the whole list object rather than
     * refilling it.
     */
    private ArrayList<EnrolledCourse> list;
    /**
     * Every dialog builder in this class assigns here, so dismiss calls inside button handlers
     * close the dialog that was created last, which is the one the button belongs to as long as no
     * other dialog opened in between.
     */
    private AlertDialog ad;

    public MyCoursesAdapter(Context mContext, ArrayList<EnrolledCourse> list) {
        this.mContext = mContext;
        this.list = list;
        dbHandler = new SQLiteHandler(mContext);
        pd = new ProgressDialog(mContext);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
    }

    /**
     * Posts a JSON body of user ID, ANDROID_ID, course ID, an MD5 token built from the user ID
     * plus a fixed suffix, and isActivate=true. The course is marked active locally with this
     * device ID only when the response has success true and isError false; the server message is
     * toasted either way.
     */
    private void activateMerchandise(EnrolledCourse enrolledCourse) {
        pd.show();
        String deviceID = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        HashMap<String, String> param = new HashMap<>();
        param.put("userId", Model.USER_ID + "");
        param.put("deviceId", deviceID);
        param.put("productId", enrolledCourse.getCourseId() + "");
        param.put("token", Model.getMD5(Model.USER_ID + "" + "YOUR_SECRET_SALT"));
        param.put("isActivate", "true");

        String url = "https://api2.learning-portal.example/api/university/OnlineActivation";
        // The annotation covers the notifyDataSetChanged call inside the response lambda.
        @SuppressLint("NotifyDataSetChanged") JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(param), response -> {
            try {
                String msg = response.getString("message");
                boolean success = response.getBoolean("success");
                boolean error = response.getBoolean("isError");
                if (!error && success) {
                    dbHandler.activateCourse(enrolledCourse.getCourseId(), deviceID);
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                // The reload runs whether or not activation succeeded, so the cards always reflect
                // the database after a response.
                list.clear();
                list.addAll(dbHandler.getEnrolledCourses());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pd.dismiss();
        }, error -> {
            // On a network error the dialog is dismissed only when Model.isFragmentOnForeground
            // returns true.
            if (Model.isFragmentOnForeground(mContext)) {
                Toast.makeText(mContext, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
        // A 20 s timeout with zero retries and a multiplier of 1 means exactly one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1F));
        VolleyHandler.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inflate_mycourses, parent, false);
        SharedPreferences prefs = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        MyCoursesAdapter.ViewHolder holder = new ViewHolder(itemView);
        pd.setMessage(mContext.getString(R.string.activating));


        holder.cardlayout.setOnClickListener(v -> {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or its
            // position is pending, in which case the tap is ignored.
            if (holder.getAdapterPosition() < 0) {
                return;
            }
            EnrolledCourse enrolledCourse = list.get(holder.getAdapterPosition());
            // Upper-casing lets lowercase type codes match here; any type other than M, U or C
            // does nothing on tap.
            switch (enrolledCourse.getType().toUpperCase()) {
                case "M":
                    String deviceID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The short ID is the first four plus the last four characters of ANDROID_ID,
                    // upper-cased; for example "a1b2c3d4e5f6a7b8" gives "A1B2A7B8". substring
                    // needs an ID of at least four characters.
                    String firstPart = deviceID.substring(0, 4).toUpperCase();
                    String lastPart = deviceID.substring(deviceID.length() - 4).toUpperCase();
                    String generatedID = firstPart + lastPart;
                    // A duration above zero means the course is still valid; zero or less shows
                    // the expired dialog.
                    if (enrolledCourse.getDuration() > 0) {
                        // The content file is named by the MD5 hex of the course ID as text.
                        String fileName = Model.getMD5("" + enrolledCourse.getCourseId());
                        boolean isContentAvailable = false;
                        // When valid_for_uri is set, the content is looked up in the document tree
                        // stored under content_uri; otherwise a plain file under Model.appPath is
                        // checked.
                        boolean validForking = prefs.getBoolean("valid_for_uri", false);
                        if (validForking) {
                            String uriStr = prefs.getString("content_uri", "");
                            Uri uri = Uri.parse(uriStr);
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, uri);
                            // requireNonNull throws NullPointerException if the stored URI cannot
                            // be turned into a tree document.
                            DocumentFile pickedFile = Objects.requireNonNull(pickedDir).findFile(fileName);
                            isContentAvailable = pickedFile != null;
                        } else {
                            File file = new File(Model.appPath + "/" + fileName);
                            isContentAvailable = file.exists();
                        }

                        if (isContentAvailable) {
                            // The course counts as bound only when its stored device ID is not the
                            // literal text "null" and its isActivate flag is non-zero. It then
                            // opens when that ID equals the full or short device ID, ignoring
                            // case, or when the isAdmin preference equals the MD5 of the user ID
                            // followed by "1".
                            if (!enrolledCourse.getDeviceId().equals("null") && enrolledCourse.getIsActivate() != 0) {
                                if (enrolledCourse.getDeviceId().equalsIgnoreCase(deviceID) || enrolledCourse.getDeviceId().equalsIgnoreCase(generatedID) || Objects.equals(prefs.getString("isAdmin", ""), Model.getMD5(Model.USER_ID + "" + "1"))) {

                                    Intent intent = new Intent(mContext, MerchandiseCourseActivity.class);
                                    intent.putExtra("CourseId", enrolledCourse.getCourseId());
                                    mContext.startActivity(intent);
                                } else {
                                    // The position is passed on so the chooser re-reads the course
                                    // from list when a mode is picked.
                                    showActivationType(holder.getAdapterPosition());
                                }
                            } else {
                                showActivationType(holder.getAdapterPosition());
                            }

                        } else {
                            // A missing content file leads to a dialog whose positive button opens
                            // SettingsActivity.
                            final String msg = mContext.getString(R.string.we_are_unable_to_detect_your_sdcard);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(R.string.sdcard_not_found);
                            builder.setMessage(msg);
                            builder.setPositiveButton(R.string.setings, (dialog, which) -> {
                                dialog.dismiss();
                                mContext.startActivity(new Intent(mContext, SettingsActivity.class));
                            });
                            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                            ad = builder.create();
                            ad.show();

                        }

                    } else {
                        // Course Expired Case
                        showNotAllowedDialog(enrolledCourse);
                    }

                    break;
                case "U":
                    // Each value goes into its own preferences file under a key of the same name;
                    // CourseId and ProductId both receive the course ID on this path.
                    if (Model.isConnectedToInternet(mContext, true)) {
                        mContext.getSharedPreferences("UnivId", Context.MODE_PRIVATE).edit().putString("UnivId", "" + enrolledCourse.getUniversityId()).apply();
                        mContext.getSharedPreferences("UnivUserId", Context.MODE_PRIVATE).edit().putString("UnivUserId", "" + enrolledCourse.getUniversityUserId()).apply();
                        mContext.getSharedPreferences("CourseId", Context.MODE_PRIVATE).edit().putString("CourseId", "" + enrolledCourse.getCourseId()).apply();
                        mContext.getSharedPreferences("ProductId", Context.MODE_PRIVATE).edit().putString("ProductId", "" + enrolledCourse.getCourseId()).apply();
                        mContext.getSharedPreferences("Course_Name", Context.MODE_PRIVATE).edit().putString("Course_Name", "" + enrolledCourse.getName()).apply();
                        Intent intent = new Intent(mContext, CourseSemestersActivity.class);
                        intent.putExtra("CourseId", enrolledCourse.getCourseId());
                        mContext.startActivity(intent);
                    }
                    break;
                case "C":
                    // Unlike type M, which accepts any non-zero flag, a C course opens only when
                    // isActivate is exactly 1.
                    if (enrolledCourse.getDuration() > 0) {
                        if (enrolledCourse.getIsActivate() == 1) {
                            // University IDs are stored as "0", while CourseId gets the LMS course
                            // ID and ProductId the store course ID.
                            mContext.getSharedPreferences("UnivId", Context.MODE_PRIVATE).edit().putString("UnivId", "0").apply();
                            mContext.getSharedPreferences("UnivUserId", Context.MODE_PRIVATE).edit().putString("UnivUserId", "0").apply();
                            mContext.getSharedPreferences("CourseId", Context.MODE_PRIVATE).edit().putString("CourseId", "" + enrolledCourse.getLmsCourseId()).apply();
                            mContext.getSharedPreferences("ProductId", Context.MODE_PRIVATE).edit().putString("ProductId", "" + enrolledCourse.getCourseId()).apply();
                            mContext.getSharedPreferences("Course_Name", Context.MODE_PRIVATE).edit().putString("Course_Name", "" + enrolledCourse.getName()).apply();
                            Intent intent = new Intent(mContext, CourseSectionActivity.class);
                            intent.putExtra("CourseId", enrolledCourse.getCourseId());
                            intent.putExtra("LMSCourseId", enrolledCourse.getLmsCourseId());
                            intent.putExtra("CourseName", enrolledCourse.getName());
                            mContext.startActivity(intent);
                        } else {
                            // Any flag other than 1 on a valid C course opens the product-key
                            // dialog.
                            showActivationBox(enrolledCourse);
                        }
                    } else {
                        // Course Expired Case
                        showNotAllowedDialog(enrolledCourse);
                    }
                    break;
            }

        });
        return holder;
    }


    /**
     * Sets the status text, status colour, progress and logo for one row; unlike the click
     * handler, the type comparisons here are case-sensitive.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        EnrolledCourse enrolledCourse = list.get(i);
        holder.title.setText(enrolledCourse.getName());


        // The cast requires the status circle's background to be a GradientDrawable, whose colour
        // is then set per row.
        GradientDrawable drawable = (GradientDrawable) holder.status_circle.getBackground();
        // University courses hide the progress bar and percentage and show a fixed online status
        // and duration label.
        if (enrolledCourse.getType().equals("U")) {
            holder.pb.setVisibility(View.GONE);
            holder.percentage.setVisibility(View.GONE);
            holder.status.setText(mContext.getString(R.string.online_available));
            drawable.setColor(Color.parseColor("#00B16A"));
            holder.duration.setText(mContext.getString(R.string.university_course));
            holder.pb.setProgress(enrolledCourse.getProgress());
            holder.percentage.setText(enrolledCourse.getProgress() + "%");
        } else {
            holder.pb.setVisibility(View.VISIBLE);
            holder.percentage.setVisibility(View.VISIBLE);

            if (enrolledCourse.getType().equals("M")) {
                // The availability check here uses only the plain file path under Model.appPath,
                // with the same MD5 file name as the click handler.
                String fileName = Model.getMD5("" + enrolledCourse.getCourseId());
                File file = new File(Model.appPath + "/" + fileName);

                if (file.exists()) {
                    holder.status.setText(R.string.offline_available);
                    drawable.setColor(Color.parseColor("#78909c"));
                } else {
                    holder.status.setText(R.string.offline_content_not_found);
                    drawable.setColor(Color.parseColor("#FFD32F2F"));
                }
                int progress = enrolledCourse.getProgress();
                // The label is capped at 100, so a progress of 130 reads "100%"; the bar gets the
                // raw value, which ProgressBar clamps to its maximum.
                if (progress >= 100) {
                    holder.percentage.setText("100%");
                } else {
                    holder.percentage.setText(progress + "%");
                }
                holder.pb.setProgress(enrolledCourse.getProgress());
                holder.duration.setText("Expiry not mention");
            } else {
                holder.status.setText(R.string.online_available);
                drawable.setColor(Color.parseColor("#00B16A"));

                int progress = enrolledCourse.getProgress();
                if (progress >= 100) {
                    holder.percentage.setText("100%");
                } else {
                    holder.percentage.setText(progress + "%");
                }
                holder.pb.setProgress(enrolledCourse.getProgress());
                holder.duration.setText("Expiry not mention");
            }
        }


        // Picasso is called only for a non-empty image URL; images are resized to 200x200 with
        // rounded corners, and the launcher icon is used as placeholder and on error.
        if (enrolledCourse.getImage() != null && !enrolledCourse.getImage().isEmpty()) {
            Picasso.with(mContext).load(enrolledCourse.getImage()).transform(new RoundedCornersTransform()).resize(200, 200).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.civ);
        }
    }

    /**
     * An activated M course is labelled in days and every other valid course in months; for
     * example an active M course with duration 30 gives "Expires in 30 " followed by the days_left
     * string.
     */
    private String getExpiryMessage(EnrolledCourse enrolledCourse) {
        if (enrolledCourse.getDuration() > 0) {
            if (enrolledCourse.getIsActivate() == 1 && enrolledCourse.getType().equals("M")) {
                return "Expires in " + enrolledCourse.getDuration() + " " + mContext.getString(R.string.days_left);

            } else {
                return "Expires in " + enrolledCourse.getDuration() + " " + mContext.getString(R.string.months);
            }
        } else {
            return mContext.getString(R.string.course_has_expired);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both buttons only dismiss; the dialog gives no path to renew the course.
     */
    private void showNotAllowedDialog(EnrolledCourse enrolledCourse) {
        String msg = mContext.getString(R.string.alert);
        String ok = "OK";
        String can = mContext.getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(msg);
        builder.setMessage("This course has been expired");
        builder.setCancelable(true);

        builder.setPositiveButton(ok, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setNegativeButton(can, (dialog, which) -> dialog.dismiss());
        ad = builder.create();
        ad.show();
    }

    /**
     * Lets the user choose online or manual activation for the M course at pos; the index is read
     * from list only when a mode is tapped.
     */
    private void showActivationType(int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.marchandise_activation_type, null);
        final CustomTextView title = layout.findViewById(R.id.act_box_head);
        title.setText(R.string.select_activation_mode);
        CardView onlineMode = layout.findViewById(R.id.mode_online);
        CardView maualMode = layout.findViewById(R.id.mode_manually);

        onlineMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnrolledCourse enrolledCourse = list.get(pos);
                // activateMerchandise shows pd before this chooser is dismissed, so the progress
                // dialog is already up when the chooser closes.
                activateMerchandise(enrolledCourse);
                ad.dismiss();
            }
        });

        maualMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnrolledCourse enrolledCourse = list.get(pos);
                // The chooser is dismissed first because showManualActivationBox overwrites ad
                // with the new dialog.
                ad.dismiss();
                showManualActivationBox(enrolledCourse.getCourseId(), enrolledCourse.getName());
            }
        });
        builder.setView(layout);
        ad = builder.create();
        // requireNonNull throws if the created dialog has no window; the animation style comes
        // from a library resource.
        Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.show();

    }

    /**
     * Builds the activation dialog for a C course, with three key fields, or an M course, through
     * SMS. Other types leave the layout's default visibility, and the not_activated toast appears
     * alongside the dialog.
     */
    private void showActivationBox(EnrolledCourse enrolledCourse) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(null);
        builder.setTitle(null);
        builder.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_activation_layout, null);
        final LinearLayout productKeyLayout = layout.findViewById(R.id.activation_key_layout);
        CustomTextView head = layout.findViewById(R.id.activation_heading);
        CustomTextView smsActText = layout.findViewById(R.id.tv_sms_activation);
        CustomTextView ActDesc = layout.findViewById(R.id.act_sms_text);

        if (enrolledCourse.getType().equals("C")) {
            productKeyLayout.setVisibility(View.VISIBLE);
            smsActText.setVisibility(View.GONE);
            ActDesc.setVisibility(View.GONE);
            head.setText(R.string.enter_the_activation_key);
        } else if (enrolledCourse.getType().equals("M")) {
            productKeyLayout.setVisibility(View.GONE);
            head.setText(R.string.offline_activation);
        }

        CustomTextView tnc = layout.findViewById(R.id.act_tnc_text);
        final AppCompatCheckBox tncCheck = layout.findViewById(R.id.active_tnc);
        tnc.setText(Html.fromHtml(mContext.getString(R.string.tnc)));

        CustomButton button = layout.findViewById(R.id.act_proceed);
        button.setTransformationMethod(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enrolledCourse.getType().equals("C")) {
                    CustomEditText keyPart1 = layout.findViewById(R.id.et_product_key1);
                    CustomEditText keyPart2 = layout.findViewById(R.id.et_product_key2);
                    CustomEditText keyPart3 = layout.findViewById(R.id.et_product_key3);

                    // Each field must hold exactly four characters; && stops at the first failing
                    // field, so only one invalid-key toast appears per tap.
                    if (isValidCode(keyPart1) && isValidCode(keyPart2) && isValidCode(keyPart3)) {
                        if (tncCheck.isChecked()) {
                            // The parts are joined with hyphens, for example "AB12", "CD34" and
                            // "EF56" become "AB12-CD34-EF56".
                            String enteredProdcutCode = keyPart1.getText().toString() + "-" + keyPart2.getText().toString() + "-" + keyPart3.getText().toString();
                            String enteredMobile = Model.MOBILE_NUMBER;
                            // The GET URL carries user ID, course ID, the key, the stored mobile
                            // number, two fixed country segments and an MD5 of the mobile number
                            // plus a fixed suffix as path segments.
                            String actUrl = "https://services.learning-portal.example/Order/OrderService.svc/ActivateCourse/" + Model.USER_ID + "/" + enrolledCourse.getCourseId() + "/" + enteredProdcutCode + "/" + enteredMobile + "/IN/INDIA/" + Model.getMD5(Model.MOBILE_NUMBER + "YOUR_SECRET_SALT");
                            if (ad != null) {
                                ad.dismiss();
                            }
                            activateCourse(actUrl, enrolledCourse.getCourseId());
                        } else
                            Toast.makeText(mContext, R.string.please_check_our_terms_and_conditions, Toast.LENGTH_LONG).show();
                    }
                } else if (enrolledCourse.getType().equals("M")) {
                    if (tncCheck.isChecked()) {
                        ad.dismiss();
                        // ad is dismissed before sendSMS, which replaces it with the code entry
                        // dialog.
                        sendSMS(enrolledCourse.getCourseId());
                    } else {
                        Toast.makeText(mContext, R.string.please_check_our_terms_and_conditions, Toast.LENGTH_LONG).show();

                    }

                }
            }
        });

        builder.setView(layout);
        ad = builder.create();
        Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.show();
        Toast.makeText(mContext, R.string.not_activated, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only for exactly four characters; any other length, including empty, toasts
     * invalid_product_key and returns false.
     */
    private boolean isValidCode(CustomEditText edtCode) {
        if ((edtCode.getText().length() == 4)) {
        } else {
            Toast.makeText(mContext, R.string.invalid_product_key, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the auth code from Model.generateAuthCode for the course and accepts a key typed back
     * by the user; the dialog is non-cancelable, so only its two buttons close it.
     */
    private void showManualActivationBox(int courseId, String courseName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(null);
        builder.setTitle(null);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_activate_manually, null);

        final CustomTextView authCode = layout.findViewById(R.id.tv_auth_code);

        CustomTextView head = layout.findViewById(R.id.manual_activation_head);
        CustomTextView header = layout.findViewById(R.id.man_header);
        header.setText(R.string.activation);
        CustomTextView desc = layout.findViewById(R.id.man_desc);
        desc.setText(R.string.manually_calltext);

        CustomButton bt_act = layout.findViewById(R.id.bt_manually_activate);
        bt_act.setText(R.string.activate);

        CustomButton bt_cancle = layout.findViewById(R.id.bt_manually_cancel);
        bt_act.setTransformationMethod(null);
        bt_cancle.setTransformationMethod(null);
        final CustomEditText et_act_code = layout.findViewById(R.id.et_act_code);
        et_act_code.setHint(R.string.enter_activation_key_here);
        head.setText(mContext.getString(R.string.request_code_for) + courseName);
        authCode.setText(Model.generateAuthCode(mContext, courseId));
        bt_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String generatedActKey = Model.getActivationKey(mContext, courseId, true);
                generatedActKey = generatedActKey.toLowerCase();
                // The entry must be exactly eight characters and appear, ignoring case, inside the
                // key from Model.getActivationKey; for an expected key "ab12cd34ef", both
                // "ab12cd34" and "b12cd34e" pass.
                if (et_act_code.length() > 0 && et_act_code.length() == 8 && generatedActKey.contains(et_act_code.getText().toString().toLowerCase())) {
                    try {
                        String deviceID = android.provider.Settings.Secure.getString(mContext
                                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                        // Activation is written through SQLiteController, but the list is reloaded
                        // through dbHandler.
                        SQLiteController sqc = new SQLiteController(mContext);
                        sqc.activateCourse(courseId, deviceID);
                        list.clear();
                        list.addAll(dbHandler.getEnrolledCourses());
                        notifyDataSetChanged();

                        // The column name passed here comes from the string resource titie.
                        String courseName = sqc.getFieldFromEnrolled("" + courseId, mContext.getString(R.string.titie));
                        Toast.makeText(mContext, courseName + mContext.getString(R.string.has_been_activated_successfully), Toast.LENGTH_SHORT).show();
                        ad.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.something_went_wrong_please_try_again, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.please_enter_valid_activation_key, Toast.LENGTH_SHORT).show();
                }

            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        builder.setView(layout);
        ad = builder.create();
        Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.show();
    }

    /*
     * Opens the SMS app with the encoded activation data addressed to the
     * product's SMS number, then shows a dialog to enter the code received back.
     */
    private void sendSMS(int productID) {
        // Each call reads ANDROID_ID afresh; checkCode uses the same value, so the codes it
        // accepts are tied to this device.
        String deviceID = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Fields are joined with underscores as deviceID_userID_productID_hash; the hash is the
        // MD5 of the device ID plus a fixed suffix.
        String finalMsg = deviceID + "_" + Model.USER_ID + "_" + productID + "_" + Model.getMD5(deviceID + "YOUR_SECRET_SALT");

        // Base64.DEFAULT wraps lines and ends the output with a newline, which becomes part of the
        // SMS body.
        String encodedMsg = "LURN ACT " + Base64.encodeToString(finalMsg.getBytes(), Base64.DEFAULT);
        SharedPreferences prefs = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The destination number is read from the sms_code preference, with a built-in fallback
        // when it is absent.
        String smsNumber = prefs.getString("sms_code", "55555");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type targets the messaging app, with address and sms_body prefilling it;
        // startActivity throws ActivityNotFoundException if no app handles it.
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", smsNumber);
        intent.putExtra("sms_body", encodedMsg);
        mContext.startActivity(intent);
        // The code entry dialog is built right after launching the SMS app, so it is waiting when
        // the user comes back.
        AlertDialog.Builder smsBox = new AlertDialog.Builder(mContext);
        smsBox.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activation_box, null);
        final CustomEditText codebox = layout.findViewById(R.id.sms_key);
        final CustomButton bt_sms_submit = layout.findViewById(R.id.sms_submit);
        final CustomButton bt_sms_cancel = layout.findViewById(R.id.sms_cancel);
        bt_sms_submit.setOnClickListener(view -> {
            if (codebox.getText().length() > 0) {
                String code = codebox.getText().toString().trim();
                try {
                    // checkCode shows its own result toast and returns nothing, so the reload and
                    // dismiss below run whether or not the code matched.
                    checkCode(productID, code);
                    //notify the list adpater
                    list.clear();
                    // The list field now refers to a new object returned by getEnrolledCourses
                    // rather than being refilled.
                    list = dbHandler.getEnrolledCourses();
                    notifyDataSetChanged();
                    ad.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Invalid Code", Toast.LENGTH_SHORT).show();
            }
        });
        bt_sms_cancel.setOnClickListener(view -> ad.dismiss());
        smsBox.setView(layout);
        ad = smsBox.create();
        Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;
        ad.show();
    }

    private void checkCode(int productID, String inputCode) {
        // Accepted codes: one built from the full device ID, one built from the
        // short (first 4 + last 4) device ID, or the cached activation key.

        SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The user ID comes from the userid preference, with -1 when absent, not from
        // Model.USER_ID as in the other flows.
        String userId = "" + sharedPrefs.getLong("userid", -1);
        String deviceID = android.provider.Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5userid = Model.getMD5(userId + "YOUR_SECRET_SALT");
        // code1 is the MD5 of userId_deviceID_productID_md5userid_1 using the full ANDROID_ID;
        // code2 repeats this with the short eight-character ID.
        String code1 = Model.getMD5(userId + "_" + deviceID + "_" + productID + "_" + md5userid + "_1");
        String firstPart = deviceID.substring(0, 4).toUpperCase();
        String lastPart = deviceID.substring(deviceID.length() - 4).toUpperCase();
        String generatedID = firstPart + lastPart;
        String code2 = Model.getMD5(userId + "_" + generatedID + "_" + productID + "_" + md5userid + "_1");
        // The cached key is upper-cased, so the contains check matches only input typed in upper
        // case, while code1 and code2 need an exact match.
        String activation_code = Model.getActivationKey(mContext, productID, true).toUpperCase();

        if (inputCode.equals(code1) || inputCode.equals(code2) || activation_code.contains(inputCode)) {
            SQLiteController controller = new SQLiteController(mContext);
            // The activation is stored with the full device ID even when the code built from the
            // short ID matched.
            controller.activateCourse(productID, deviceID);

            String courseName = controller.getFieldFromEnrolled("" + productID, "title");
            Toast.makeText(mContext, courseName + mContext.getString(R.string.has_been_activated_successfully), Toast.LENGTH_SHORT).show();

            //Cleare the respctive SharedPreference key
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // The cached product key preference is removed only after a successful match.
            editor.remove("Activation_Prod_Key");
            editor.apply();

        } else {
            Toast.makeText(mContext, R.string.activation_key_is_not_valid, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends a GET request to the prebuilt URL and reads IsActivated and IsError; on success the
     * course is activated locally with a null device ID and the list is refreshed.
     */
    private void activateCourse(String url, final int productId) {
        pd.setMessage(mContext.getString(R.string.verifying_activation_key));
        pd.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isActivated = response.getBoolean("IsActivated");
                    boolean isError = response.getBoolean("IsError");
                    // Three outcomes: activated without error is success; neither flag means the
                    // key was rejected; an error shows the server's ErrorMessage.
                    if (isActivated && !isError) {
                        Toast.makeText(mContext, R.string.successfully_activated_the_course, Toast.LENGTH_LONG).show();
                        dbHandler.activateCourse(productId, null);
                        ArrayList<EnrolledCourse> enrolledlist = dbHandler.getEnrolledCourses();
                        // The list is replaced only when the reload returns at least one course,
                        // so an empty or null result leaves the current cards on screen.
                        if (enrolledlist != null && enrolledlist.size() > 0) {
                            list.clear();
                            list.addAll(enrolledlist);
                            notifyDataSetChanged();
                        }
                    } else {
                        if (!isActivated && !isError) {
                            Toast.makeText(mContext, R.string.activation_key_is_not_valid, Toast.LENGTH_LONG).show();
                        } else if (isError) {
                            String errorMessage = response.getString("ErrorMessage");
                            Toast.makeText(mContext, errorMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal happens after the try block so a JSON parsing failure does not leave
                // the non-cancelable dialog on screen.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                Toast.makeText(mContext, R.string.It_seems_error_has_encountered_from_server_side_please_try_again_after_some_time, Toast.LENGTH_SHORT).show();
            }
        });
        // A 10 s timeout with zero retries gives a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        VolleyHandler.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Looks up the row views once when the holder is created; the adapter reads and writes the
     * fields directly in onBindViewHolder and the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView title, duration, percentage;
        ProgressBar pb;
        ImageView civ;
        LinearLayout cardlayout;
        CustomTextView status;

        /**
         * Its background is recoloured per row to show availability.
         */
        View status_circle;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.course_title);
            duration = itemView.findViewById(R.id.course_duration);
            percentage = itemView.findViewById(R.id.course_percentage);
            pb = itemView.findViewById(R.id.course_progress);
            civ = itemView.findViewById(R.id.mycourse_logo);
            cardlayout = itemView.findViewById(R.id.course_card_layout);
            status = itemView.findViewById(R.id.tv_course_status);
            status_circle = itemView.findViewById(R.id.course_status_color);
        }
    }
}

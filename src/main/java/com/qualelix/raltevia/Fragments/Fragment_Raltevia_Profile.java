/*
 * Builds the profile screen from the static Model and Values data, lets the user pick a new photo,
 * and offers change-password and logout dialogs. A cached JPEG on external storage is shown first.
 * If the device is online and the static avoidCheckingProfilePic flag is still false,
 * DownloadProfileAsync fetches the stored "profile_pic_path" URL, writes it to the same file and
 * sets the flag. A picked image goes through onActivityResult, is scaled and saved by
 * resizeBitmap, then Base64-encoded and posted by uploadProfile. onResume and onPause swap the
 * drawer's header and logo.
 */
package com.qualelix.raltevia.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.Activities.EnrolledCoursesActivity;
import com.qualelix.raltevia.Activities.LoginActivity;
import com.qualelix.raltevia.Activities.OTPActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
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

import org.json.JSONObject;

public class Fragment_Raltevia_Profile extends Fragment implements View.OnClickListener {

    CircleImageView iv_profile,iv_camera;
    PermissionHandler permissionHandler;
    SharedPreferences sp;
    /**
     * Static, so it survives across fragment instances for the whole process; once one download
     * completes, later profile screens skip the download.
     */
    private static boolean avoidCheckingProfilePic = false;
    /**
     * Request code that links the chooser started in onClick to the branch handled in
     * onActivityResult.
     */
    public final int CHOOSE_PROFILE = 107;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raltevia_profile, container, false);
        // The title is set here, but onResume hides the header right afterwards and shows the logo
        // instead.
        DrawerActivity.header.setText(R.string.my_profile);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        initialize(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause reverses both changes, so other drawer screens get their text header back when
        // this fragment leaves the foreground.
        DrawerActivity.header.setVisibility(View.GONE);
        DrawerActivity.layout_logo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        DrawerActivity.header.setVisibility(View.VISIBLE);
        DrawerActivity.layout_logo.setVisibility(View.GONE);
    }

    private void initialize(View view) {
        permissionHandler = new PermissionHandler(getActivity(),this);
        CustomTextView tvProfileName = view.findViewById(R.id.tv_profile_name);
        CustomTextView dashboardName = view.findViewById(R.id.dashboard_name);
        String name = Model.firstName+" "+Model.lastName;
        tvProfileName.setText(Model.firstName);
        ((CustomTextView) view.findViewById(R.id.tv_Lname)).setText(Model.lastName);
        dashboardName.setText(name);
        CustomTextView tvProfileMobile = view.findViewById(R.id.tv_mobile_number);
        // The number is always shown with a "+91-" prefix in front of whatever Values returns.
        tvProfileMobile.setText("+91-"+Values.getMobileNumber(getActivity()));
        CustomTextView tvProfileEmail = view.findViewById(R.id.tv_profile_email);
        String emailId = Values.getEmailId(getActivity());
        // Both null and empty e-mail values display "N/A".
        if(emailId != null && !emailId.isEmpty()){
            tvProfileEmail.setText(emailId);
        }else {
            tvProfileEmail.setText("N/A");
        }
        CustomTextView changePassword = view.findViewById(R.id.tv_change_psw_text);
        SpannableString text = new SpannableString("Change Password");
        // The end index 15 is the length of "Change Password", so the whole label is underlined;
        // the logout span uses 7 for "Log Out" in the same way.
        text.setSpan(new UnderlineSpan(),0,15,0);
        changePassword.setText(text);
        CustomTextView signOutText = view.findViewById(R.id.tv_sign_out_text);
        SpannableString signOut = new SpannableString("Log Out");
        signOut.setSpan(new UnderlineSpan(),0,7,0);
        signOutText.setText(signOut);
        View layout_change_psw = view.findViewById(R.id.layout_change_password);
        layout_change_psw.setOnClickListener(this);
        View layout_signout = view.findViewById(R.id.layout_sign_out);
        layout_signout.setOnClickListener(this);
        iv_profile = view.findViewById(R.id.iv_home_user_profile);
        iv_camera = view.findViewById(R.id.iv_home_profile_camera);
        iv_camera.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        try{
            sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            // This is the same path that savedProfilePicture writes, keyed by the user id, so a
            // picture saved earlier appears before any network call.
            File file = new File(Environment.getExternalStorageDirectory() +"/.LProfile/"+ "Profile_"+ Model.USER_ID+".jpg");
            Bitmap bitmap = null;
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                iv_profile.setImageBitmap(bitmap);
            }
            String profile = sp.getString("profile_pic_path","");
            // The download runs only when the device is online, the download has not yet run in
            // this process, and a non-empty URL is stored under "profile_pic_path".
            if(Model.isConnectedToInternet(getActivity(),false) && !avoidCheckingProfilePic && profile.length() > 0){
                new DownloadProfileAsync(profile).execute();
            }
        }catch (Exception e){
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
                showLogoutDialog();
                break;
            // Tapping either the camera badge or the picture itself opens the system chooser for
            // any image type.
            case R.id.iv_home_profile_camera:
            case R.id.iv_home_user_profile:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), CHOOSE_PROFILE);
                break;
        }
    }

    private void showChangePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.change_password);
        builder.setMessage(R.string.want_to_change_password);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent otp = new Intent(getActivity(), OTPActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Number", Model.MOBILE_NUMBER);
                        bundle.putString("from", "CHANGE");
                        // The number and the mode go inside a nested bundle stored under the extra
                        // key "b", not as top-level extras.
                        otp.putExtra("b", bundle);
                        startActivity(otp);
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.are_you_sure_you_want_to_log_out);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Overwrites only the login keys with blank or zero values instead of clearing the
                // file, so other keys in "user_data", such as "profile_pic_path", remain.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("authorized", false);
                editor.putString("number", "0");
                editor.putLong("userid", 0);
                editor.putString("email", "");
                editor.putString("first_name", "");
                editor.putString("last_name", "");
                editor.apply();
                // In-memory state is reset too, so the next login does not see this user's cached
                // values, enrolled-course check or job list.
                Values.invalidateValues();
                EnrolledCoursesActivity.checkedEnrolledCourses = false;
                Model.jobList = null;
                Intent intentSignOut = new Intent(getActivity(), LoginActivity.class);
                startActivity(intentSignOut);
                // On API 21 and later, finishAffinity also closes the activities below this one in
                // the task that share its affinity, so Back from the login screen cannot return to
                // them; older versions finish only the current activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAffinity();
                } else {
                    getActivity().finish();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Downloads the picture on a background thread, writes it to the cache file there, and shows
     * it on the main thread.
     */
    public class DownloadProfileAsync extends AsyncTask<Void,Void,Bitmap>{

        String profile_url = "";
        DownloadProfileAsync(String url){
            profile_url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try{
                URL url = new URL(profile_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.connect();
                InputStream input = con.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                // Saving runs off the main thread; if decoding returned null, compress throws
                // inside savedProfilePicture and the catch only logs it.
                savedProfilePicture(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs with a null bitmap when the download failed; the flag is set either way, so no
            // second attempt happens in this process.
            iv_profile.setImageBitmap(bitmap);
            avoidCheckingProfilePic = true;
        }
    }

    private void savedProfilePicture(Bitmap bitmap) throws Exception{
        // Without write-storage permission nothing is written and no error is raised, so the
        // cached file stays as it was.
        if(permissionHandler.onlyCheckPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            File file = new File(Environment.getExternalStorageDirectory() +"/.LProfile");
            if(!file.exists()){
                // Creates the hidden ".LProfile" folder, with any missing parents, on the first
                // save.
                file.mkdirs();
            }
            File pictureFile = new File(file.getPath()+"/"+"Profile_"+Model.USER_ID+".jpg");
            // Passing false opens the file for overwriting, so each save replaces the previous
            // picture; quality 70 keeps the cached file smaller.
            FileOutputStream fos = new FileOutputStream(pictureFile,false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_PROFILE && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            // From KitKat on, the picked Uri is read through the content resolver; older versions
            // treat the Uri's path as a plain file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri photo = data.getData();
                try {
                    InputStream stream = getActivity().getContentResolver().openInputStream(photo);
                    bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap);
                        iv_profile.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                String thumb = data.getData().getPath();
                bitmap = BitmapFactory.decodeFile(thumb);
                if (bitmap != null) {
                    bitmap = resizeBitmap(bitmap);
                    iv_profile.setImageBitmap(bitmap);
                }
            }
            // Upload only follows a successful decode; a cancelled pick, another request code or
            // an unreadable image sends nothing.
            if(bitmap != null){
                String imageStr = getBase64(bitmap);
                Map<String,String> params = new HashMap<>();
                params.put("ImgStr",imageStr);
                params.put("UserId", Model.USER_ID+"");
                // The request body is a JSON object with the string fields "ImgStr" and "UserId",
                // with the id converted to text.
                JSONObject object = new JSONObject(params);
                uploadProfile(object.toString());
            }
        }
    }

    private String getBase64(Bitmap bitmap){
        String base64 = "";
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 here, unlike the 70 used for the local cache; Base64.DEFAULT also
            // inserts line breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            base64 = Base64.encodeToString(byteArrayImage,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return base64;
    }

    private void uploadProfile(String req){
        // The response must contain a boolean "Success"; if the field is missing, getBoolean
        // throws and the exception is only logged.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.learning-app.example/api/university/SaveImage", req, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isSuccess = response.getBoolean("Success");
                    // The toast and the removal of "profile_pic_json" happen only on success while
                    // the screen is still in front, so a reply that arrives after leaving the
                    // screen changes nothing.
                    if(isSuccess && Model.isFragmentOnForeground(getActivity())){
                        SharedPreferences.Editor editor = sp.edit();
                        Toast.makeText(getActivity(), R.string.picture_uploaded_successfully,Toast.LENGTH_SHORT).show();
                        editor.remove("profile_pic_json");
                        editor.apply();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A 20000 ms timeout with zero retries, so a slow upload is sent once and never repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    // Scales the longer side down to 480 px and stores the result; returns the original on failure
    private Bitmap resizeBitmap(Bitmap bit) {
        Bitmap bitmap = null;
        try {
            int width = bit.getWidth();
            int height = bit.getHeight();
            // Images already within 480 px on their longer side keep their size but are still
            // saved.
            if (height >= width && height <= 480) {
                bitmap = bit;
                savedProfilePicture(bitmap);
            } else if (height < width && width <= 480) {
                bitmap = bit;
                savedProfilePicture(bitmap);
            } else {
                int width1 = 0;
                int height1 = 0;
                // Square images larger than 480 fall through to the width branch and end up 480 by
                // 480.
                if (height > width) {
                    width1 = 0;
                    height1 = 480;
                } else {
                    width1 = 480;
                    height1 = 0;
                }
                // One target side is fixed at 480 and the other is scaled with integer arithmetic
                // to keep the aspect ratio: an image 1200 wide and 800 high gives height1 =
                // 800*480/1200 = 320, so 480x320.
                if (height1 != 0) {
                    width1 = width * height1 / height;
                } else {
                    height1 = height * width1 / width;
                }
                // Passing false as the filter flag skips bilinear filtering, which is faster but
                // can look rougher.
                bitmap = Bitmap.createScaledBitmap(bit, width1, height1, false);
                savedProfilePicture(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A save that fails after scaling also lands here, and the scaled copy is discarded.
            bitmap = bit;
        }
        return bitmap;
    }
}

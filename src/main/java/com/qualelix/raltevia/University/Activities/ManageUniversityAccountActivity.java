/*
 * Activity that lists the university accounts linked to the current user and lets the user link
 * another one. initialize sets up the toolbar and a RecyclerView backed by the list field, fills
 * it from Util.getAccounts, and wires the floating button to a dialog whose credentials go to
 * addAccount. addAccount posts them as JSON with Volley; when the result is 1 it stores an
 * EnrolledCourse and builds a UniversityDetails from the response. Unless an account with the same
 * university user id is already stored, that account is saved, shown and its profile opened.
 * onAccountRemoved reloads the list and toggles the empty-state text.
 */
package com.qualelix.raltevia.University.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.OnAccountRemovedListener;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.University.Adapters.UniversityAccountAdapter;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageUniversityAccountActivity extends AppCompatActivity implements OnAccountRemovedListener {
    /**
     * Shared with the adapter; its contents are replaced in place with clear and addAll so the
     * adapter keeps the same list object.
     */
    ArrayList<UniversityDetails> list;
    UniversityAccountAdapter adapter;
    CustomTextView no_records_text;
    SQLiteHandler dbHandler;
    CustomProgressDialog pd;
    /**
     * Kept in a field so the success path in addAccount can dismiss the dialog after the request
     * completes.
     */
    private Dialog login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs ExceptionHandler for the whole process, so an uncaught exception on any thread
        // goes through its crash report and restart.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.fragment_manage_accounts);
        initialize();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    private void initialize() {

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Manage University Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RecyclerView recyclerView=findViewById(R.id.recycle_manage_account);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        list=new ArrayList<>();
        adapter=new UniversityAccountAdapter(this, list);
        recyclerView.setAdapter(adapter);

        no_records_text = findViewById(R.id.no_records_text);
        // Runs before pd and dbHandler are created; it relies only on list, adapter and
        // no_records_text, which are already set above.
        getAccounts();

        FloatingActionButton add_account=findViewById(R.id.add_account);
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.fetching_account));
        pd.setCancelable(true);
        dbHandler = new SQLiteHandler(this);


        add_account.setOnClickListener(v -> {
            login = new Dialog(ManageUniversityAccountActivity.this);
            login.requestWindowFeature(Window.FEATURE_NO_TITLE);
            login.setContentView(R.layout.add_account_dialog);
            login.getWindow().getAttributes().windowAnimations = us.zoom.androidlib.R.style.DialogAnimation;

            CustomButton btnLogin = login.findViewById(R.id.btnLogin);

            CustomButton btnCancel = login.findViewById(R.id.btnCancel);
            final CustomEditText txtUsername = login.findViewById(R.id.txtUsername);
            final CustomEditText txtPassword = login.findViewById(R.id.txtPassword);
            btnLogin.setOnClickListener(v1 -> {
                // Both fields must be non-empty after trimming, so input of only spaces is
                // rejected, and the trimmed values are what is sent.
                if (txtUsername.getText().toString().trim().length() > 0
                        && txtPassword.getText().toString().trim().length() > 0) {
                    addAccount(txtUsername.getText().toString().trim(),txtPassword.getText().toString().trim());
                } else {
                    Toast.makeText(
                            ManageUniversityAccountActivity.this,
                            R.string.enter_username_and_password,
                            Toast.LENGTH_LONG).show();
                }
            });

            btnCancel.setOnClickListener(v2 -> {
                login.dismiss();
            });

            login.show();
        });
        // Records an analytics entry for this screen through dbHandler, keyed by Model.USER_ID.
        dbHandler.insertIntoAnalytics(Model.USER_ID+"","MANAGE ACCOUNTS", 17,1,"",0);
    }

    @Override
    public void onAccountRemoved(){
        // Reloads from stored accounts so the screen reflects the removal, and shows the
        // empty-state text when none remain.
        list.clear();
        list.addAll(Util.getAccounts(this));
        adapter.notifyDataSetChanged();
        if(list.isEmpty()){
            no_records_text.setVisibility(View.VISIBLE);
        }else {
            no_records_text.setVisibility(View.GONE);
        }
    }

    private void getAccounts(){
        try {
            List<UniversityDetails> account_list = Util.getAccounts(this);
            // An empty result leaves the list untouched and only shows the empty-state text; an
            // exception from Util.getAccounts is printed and the list stays as it was.
            if(!account_list.isEmpty()){
                list.clear();
                list.addAll(account_list);
                adapter.notifyDataSetChanged();
            }else {
                no_records_text.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only the university user id is passed on, as the "UniversityUserId" extra.
     */
    public void openProfile(UniversityDetails details){
        Intent intent=new Intent(this,UniversityProfileActivity.class);
        intent.putExtra("UniversityUserId",details.getUniversityUserId());
        startActivity(intent);
    }

    public void addAccount(String username,String password){

        // The map becomes the JSON request body with the username, password and the current user
        // id.
        Map<String,String> mParam=new HashMap<String, String>();
        mParam.put("username",username);
        mParam.put("password",password);
        mParam.put("RalteviaUserId",Model.USER_ID+"");

        // Both the success and the error listener dismiss this progress dialog once the request
        // finishes.
        pd.show();
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://peopleservice.portal.example/StudentPortal/StudentPortalService.svc/linkAccount", new JSONObject(mParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A result of 1 means the credentials were accepted; any other value or a null
                    // response shows account_not_valid.
                    if (response != null && response.getInt("result") == 1) {
                        SharedPreferences prefs=getSharedPreferences("user_data",Context.MODE_PRIVATE);
                        EnrolledCourse enrolledCourse =new EnrolledCourse();
                        enrolledCourse.setCourseId(response.getInt("CourseId"));
                        enrolledCourse.setType("U");
                        enrolledCourse.setName(response.getString("university_course"));
                        if(response.getString("university_logo")!=null) {
                            // Spaces in the logo address are encoded, so a path such as "uni
                            // logo.png" becomes "uni%20logo.png".
                            String image_url = response.getString("university_logo").replace(" ", "%20");
                            enrolledCourse.setImage(image_url);
                        }
                        enrolledCourse.setIsActivate(1);
                        enrolledCourse.setBatchId(response.getInt("BatchId"));
                        enrolledCourse.setUniversityId(response.getInt("university_id"));
                        enrolledCourse.setUniversityUserId(response.getInt("uni_user_id"));
                        Model.MOBILE_NUMBER = prefs.getString("number","");
                        // The enrolled course is stored here, before and regardless of the
                        // duplicate-account check below.
                        dbHandler.addEnrolledCourse(enrolledCourse);
                        UniversityDetails details=new UniversityDetails();
                        details.setUniversityCourseName(response.getString("university_course"));
                        details.setUniversityName(response.getString("university_name"));
                        details.setUniversityUserId(response.getInt("uni_user_id"));
                        details.setUniversityId(response.getInt("university_id"));
                        details.setUsername(response.getString("EmailID"));
                        details.setSupportCallNumber(response.getString("support_call_no"));
                        details.setSupportSmsNumber(response.getString("support_sms_no"));
                        details.setUniversityLogo(response.getString("university_logo"));
                        details.setUserProfilePicture(response.getString("user_profile_pic"));
                        details.setBatchId(response.getInt("BatchId"));
                        details.setCourseId(response.getInt("CourseId"));
                        details.setSmsText(response.getString("sms_text"));
                        // short_name is optional: a missing key is caught here, and an empty value
                        // or the literal text "null" falls back to the university name.
                        String shortname="";
                        try {
                            shortname = response.getString("short_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(shortname!=null && !shortname.equals("") && !shortname.equals("null")){
                            details.setUniversityShortName(shortname);
                        }else {
                            details.setUniversityShortName(response.getString("university_name"));
                        }

                        // Duplicates are found by comparing university user ids with the stored
                        // accounts; the first match shows a toast and ends the search.
                        boolean isNewAccount = true;
                        // This local list shadows the field, which is why the field is reached
                        // below as ManageUniversityAccountActivity.this.list.
                        List<UniversityDetails> list = Util.getAccounts(ManageUniversityAccountActivity.this);
                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getUniversityUserId() == details.getUniversityUserId()) {
                                    isNewAccount = false;
                                    Toast.makeText(ManageUniversityAccountActivity.this, R.string.account_already_exists_please_login, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }

                        if(isNewAccount){

                            // The new account is appended to the freshly loaded accounts, and that
                            // list then replaces the field's contents, so the screen shows the
                            // stored accounts plus the new one.
                            list.add(details);
                            no_records_text.setVisibility(View.GONE);
                            ManageUniversityAccountActivity.this.list.clear();
                            ManageUniversityAccountActivity.this.list.addAll(list);
                            adapter.notifyDataSetChanged();
                            dbHandler.insertUniversityDetails(dbHandler.getWritableDatabase(),details,true);
                            Toast.makeText(ManageUniversityAccountActivity.this, R.string.account_added_successfully, Toast.LENGTH_LONG).show();
                            // The dialog closes only for a newly added account; for a duplicate or
                            // rejected login it stays open for another attempt.
                            login.dismiss();
                            openProfile(details);
                        }
                    } else {
                        //invalid login detail
                        Toast.makeText(ManageUniversityAccountActivity.this, R.string.account_not_valid, Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    // Any parse failure, such as a required key missing from the response, is only
                    // printed, and the progress dialog is still dismissed below because that call
                    // sits after the catch.
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network failures and on timeouts, and gives only a generic toast.
                Toast.makeText(ManageUniversityAccountActivity.this, R.string.could_not_able_to_connect_to_server_please_try_again,Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });

        // A 20,000 ms timeout with 0 retries means the POST is sent once; the backoff multiplier
        // has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the shared queue held by the VolleyHandler singleton.
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }
}

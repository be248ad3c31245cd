/*
 * Finds the linked account named by the intent and shows at once any profile stored earlier for
 * its university, then asks the university service for a fresh copy. A successful answer
 * overwrites the stored copy and the fields; a failed one leaves the stored values on screen.
 * findAccount and accountParams are static, and the ticket and support screens use them to look up
 * an account and to start each request body.
 */
package com.qualelix.raltevia.University.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Calendar.CalendarSyncActivity;
import com.qualelix.raltevia.University.Lib.APIURL;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.raltevia.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the student's profile of one linked account ("UniversityUserId") from the university
 * service, and keeps it in "user_data" as "user_profile_" + university id for the accounts list.
 */
public class UniversityProfileActivity extends AppCompatActivity {

    UniversityDetails account;
    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.university_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((CustomButton) findViewById(R.id.bt_sync_calendar)).setOnClickListener(v ->
                startActivity(new Intent(this, CalendarSyncActivity.class)));

        // 0, the extra's default, is compared like any other id, so a missing extra finds nothing
        // unless an account has user id 0.
        account = findAccount(this, getIntent().getIntExtra("UniversityUserId", 0));
        if (account == null) {
            Toast.makeText(this, R.string.no_university_account, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((CustomTextView) findViewById(R.id.profile_university)).setText(account.getUniversityName());
        // The stored profile is the whole response JSON of an earlier successful fetch; parse
        // errors are only logged, so the fresh fetch still runs.
        String saved = getSharedPreferences("user_data", MODE_PRIVATE).getString("user_profile_" + account.getUniversityId(), null);
        try {
            if (saved != null) {
                showProfile(new JSONObject(saved));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.loading));
        getProfile();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** The linked account with this university user id, or null. */
    static UniversityDetails findAccount(Context context, int universityUserId) {
        // A linear scan of the linked accounts; the first one with a matching university user id
        // wins.
        for (UniversityDetails details : Util.getAccounts(context)) {
            if (details.getUniversityUserId() == universityUserId) {
                return details;
            }
        }
        return null;
    }

    /** The body every call of the university service starts from. */
    static Map<String, String> accountParams(UniversityDetails account) {
        // A new map on each call, so callers can add their own keys. The ids are turned into
        // strings with "" +, so university id 12 becomes "12".
        Map<String, String> params = new HashMap<>();
        params.put("university_id", "" + account.getUniversityId());
        params.put("uni_user_id", "" + account.getUniversityUserId());
        params.put("username", account.getUsername());
        return params;
    }

    private void getProfile() {
        // The dialog is dismissed on both the response path and the error path.
        pd.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, APIURL.GET_UNIVERSITY_PROFILE,
                new JSONObject(accountParams(account)), response -> {
            pd.dismiss();
            try {
                // getInt throws when result is missing or not a number; the catch below then only
                // logs it, so the dialog is dismissed and no toast is shown.
                if (response.getInt("result") == 1) {
                    getSharedPreferences("user_data", MODE_PRIVATE).edit()
                            .putString("user_profile_" + account.getUniversityId(), response.toString()).apply();
                    showProfile(response);
                } else {
                    Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * optString gives an empty string for a missing key, so absent fields show as blank instead of
     * failing; this serves both the stored and the fresh profile.
     */
    private void showProfile(JSONObject profile) {
        ((CustomTextView) findViewById(R.id.profile_name)).setText(profile.optString("name"));
        ((CustomTextView) findViewById(R.id.profile_enrollment)).setText(profile.optString("enrollment_no"));
        ((CustomTextView) findViewById(R.id.profile_course)).setText(profile.optString("course"));
        ((CustomTextView) findViewById(R.id.profile_batch)).setText(profile.optString("batch"));
        ((CustomTextView) findViewById(R.id.profile_email)).setText(profile.optString("email"));
        ((CustomTextView) findViewById(R.id.profile_mobile)).setText(profile.optString("mobile"));
    }
}

/*
 * Hosts the resume builder screens and holds the single ResumeData that is read through
 * getResumeData and replaced through saveResumeData. On creation it loads the current user's saved
 * data from shared preferences with Gson. When nothing is saved, it prefills personal details from
 * Model fields and from stored candidate JSON instead. It then opens the experience-type fragment,
 * telling it whether this is a first visit. If the loaded data already has a resume pattern, it
 * also offers to jump to the preview.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raltevia.android.R;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.PersonalDetails;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ResumeActivity extends AppCompatActivity implements OnToolbarNameChanged, OnResumeDataChanged {
    /**
     * Starts as an empty object in onCreate and is replaced whole by the loaded or saved copy.
     */
    ResumeData resumeData;

    /**
     * Passed to the first fragment; true only when no saved resume exists for the current user.
     */
    boolean isFirstTime;

    SharedPreferences sp;
    /**
     * Created once in onCreate, and saveResumeData depends on it, so saving must not happen before
     * onCreate.
     */
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        overridePendingTransition(R.animator.activity_open_translate, R.animator.activity_close_scale);
        Toolbar resume_toolbar = findViewById(R.id.resume_toolbar);
        setSupportActionBar(resume_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.allports));
        }
        resumeData = new ResumeData();
        sp = getSharedPreferences("resume_data", MODE_PRIVATE);
        editor = sp.edit();
            try {
                // Analytics failures are caught and printed, so they do not stop the screen from
                // loading.
                new SQLiteController(this).insertIntoAnalytics(Model.USER_ID + "", "RESUME BUILDER", 41, 1, "", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // The key includes the user id, so each user id has its own saved resume. saveResumeData
        // writes the same key.
        if (sp.contains("resume_details_" + Model.USER_ID)) {
            String resume_details = sp.getString("resume_details_" + Model.USER_ID, "");
            Type type = new TypeToken<ResumeData>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            resumeData = gson.fromJson(resume_details, type);
            isFirstTime = false;
            // A pattern above zero means a layout was already chosen. The dialog only offers the
            // preview; the experience fragment below is still set either way.
            if (resumeData.getResumePattern() > 0)
                jumpToPreview();
        }else {
            //Fill up basic personal details.
            isFirstTime = true;
            PersonalDetails personalDetails = resumeData.getPersonalDetails();
            personalDetails.setNumber(Model.MOBILE_NUMBER);
            personalDetails.setFirstName(Model.firstName);
            personalDetails.setLastName(Model.lastName);

            // Missing candidate data gives an empty string, which skips this block and leaves the
            // email and date of birth unset.
            String user_data = getSharedPreferences("user_data",MODE_PRIVATE).getString("candidate_details_" + Model.USER_ID,"");
            if (user_data.length() > 0){
                String email = Model.EMAIL_ID;
                try {
                    JSONObject reJsonObj = new JSONObject(user_data);
                    String teamLeaseDob = reJsonObj.getString("TeamLeaseDOB");
                    Date date;
                    // Dates with a slash are read as month/day/year, others as year-month-day, and
                    // both are rewritten as day-month-year. For example, 03/15/1990 and 1990-03-15
                    // both become 15-03-1990.
                    if (teamLeaseDob.contains("/")){
                        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
                        date = format1.parse(teamLeaseDob);
                    }else{
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        date = format.parse(teamLeaseDob);
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    personalDetails.setDOB(sdf.format(date));
                    // The email is read after the date, so a bad or missing date leaves the Model
                    // email in place. An email is set on the details either way.
                    email = reJsonObj.getString("TeamLeaseEmail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                personalDetails.setEmailId(email);
                resumeData.setPersonalDetails(personalDetails);
            }
        }
        // Set on every start, including when the preview dialog has been shown; choosing Yes there
        // replaces it with the preview.
        Fragment_Experience_Type fragment = new Fragment_Experience_Type();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstTime", isFirstTime);
        fragment.setArguments(bundle);
        Model.setResumeFragment(this, fragment, "Fragment_Experience_Type");
    }

    private void jumpToPreview() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.already_exists);
        builder.setMessage(R.string.already_filled_the_details_required);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Fragment_Preview fragment_preview = new Fragment_Preview();
                Model.setResumeFragment(ResumeActivity.this, fragment_preview, "Fragment_Preview");
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog_close = builder.create();
        dialog_close.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is matched later by this title, so the text here and the check in
        // onOptionsItemSelected must stay identical.
        MenuItem menuItem = menu.add("Close");
        menuItem.setIcon(R.drawable.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle()!= null && item.getTitle().toString().equals("Close")){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave exactly like the back key.
        onBackPressed();
        return false;
    }


    @Override
    public void onBackPressed() {
        // Pops only while the framework fragment back stack has more than one entry. Otherwise the
        // activity finishes and plays the reverse of its opening animation.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }else {
            finish();
            overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
        }
    }



    @Override
    public void onToolbarNameChanged(String _newName) {
        getSupportActionBar().setTitle(_newName);
    }

    @Override
    public ResumeData getResumeData() {
        return resumeData;
    }

    @Override
    public void saveResumeData(ResumeData _resumeData) {
        this.resumeData = _resumeData;
        // serializeNulls writes null fields explicitly, so the stored JSON lists every field of
        // ResumeData.
        Gson gso = new GsonBuilder().serializeNulls().create();
        String resume_details = gso.toJson(resumeData);
        editor.putString("resume_details_" + Model.USER_ID, resume_details);
        // commit writes synchronously, so the data is stored when this returns and the next
        // onCreate can read it.
        editor.commit();
    }

}

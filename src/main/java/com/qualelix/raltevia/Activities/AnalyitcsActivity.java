/*
 * Shows a course-selection dialog anchored to the bottom of the screen as soon as the activity
 * opens, listing the accounts from Model.getDashBoardAccountsList. Picking a row dismisses the
 * dialog, clears the "dashboard_data" preferences and opens Fragment_Learning_DashBoard with the
 * chosen entry as its "University" argument. The dialog is kept in the field ad so that both the
 * cancel label and each row's click handler can dismiss it. Back and Up navigation both depend on
 * the static Count: 0 pops the framework fragment back stack, 1 relaunches HomeActivity, and any
 * other value does nothing.
 */
package com.qualelix.raltevia.Activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DashBoard.Fragment_Learning_DashBoard;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

public class AnalyitcsActivity extends AppCompatActivity {
    private SQLiteHandler dbHandler;
    LinearLayout homeLayout;
    UniversityDetails account;
    /**
     * Static, so one value is shared by every instance and read by onBackPressed; it starts at 1,
     * which makes back return to HomeActivity until the value is set to 0.
     */
    public static int Count = 1;
    /**
     * Assigned in showAnalyticsDialog; the click lambdas read this field when clicked, so they
     * dismiss whichever dialog was created last.
     */
    private AlertDialog ad;
    private int[] colors = new int[]{
            Color.rgb(53, 194, 209),
            Color.rgb(142, 36, 170),
            Color.rgb(255, 102, 0),
            Color.rgb(229, 57, 53),
            Color.rgb(106, 150, 31),
            Color.rgb(179, 100, 53),
            Color.rgb(217, 80, 138),
            Color.rgb(254, 149, 7),
            Color.rgb(254, 247, 120),
            Color.rgb(106, 167, 134)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyitcs);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar returns null when no action bar is installed; requireNonNull makes
        // that fail here, and the two calls below rely on the same non-null result.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Analytics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        homeLayout = findViewById(R.id.home_layout);
        dbHandler = new SQLiteHandler(this);
        // Type 2 makes each row show the course name instead of the university name.
        showAnalyticsDialog(Model.getDashBoardAccountsList(this), 2);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar Up arrow through the Count-based back handling below.
        onBackPressed();
        return true;
    }

    /**
     * type picks the row label: 1 shows getUniversityName, any other value shows
     * getUniversityCourseName.
     */
    private void showAnalyticsDialog(final ArrayList<UniversityDetails> list, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_home_help, null);
        final ListView listView = v.findViewById(R.id.lv_help_home);
        CustomTextView tv_lv_help_title = v.findViewById(R.id.lv_help_title);
        tv_lv_help_title.setText(R.string.please_select_course);

        CustomTextView tv_cancel = v.findViewById(R.id.help_home_cancel);
        // ad is only assigned at builder.create() below, but a click can only arrive after the
        // dialog is shown, so the field is already set by then.
        tv_cancel.setOnClickListener(view -> ad.dismiss());

        ArrayAdapter<UniversityDetails> adapter = new ArrayAdapter<UniversityDetails>(this,
                android.R.layout.simple_list_item_1, list) {
            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                final UniversityDetails details = list.get(position);
                // A new row is inflated on every call and convertView is never reused, which is
                // what the ViewHolder lint suppression covers.
                @SuppressLint("ViewHolder") View view = getLayoutInflater().inflate(R.layout.list_item,
                        parent, false);
                CustomTextView view_Text = view.findViewById(R.id.lblListItem);
                if (type == 1) {
                    view_Text.setText(details.getUniversityName());
                } else {
                    view_Text.setText(details.getUniversityCourseName());
                }
                view.setOnClickListener(view1 -> {
                    // The dialog is dismissed before navigating so it does not stay on top of the
                    // opened dashboard.
                    ad.dismiss();
                    dashBoardClicked(details);


                });
                return view;
            }
        };

        listView.setAdapter(adapter);

        builder.setView(v);
        ad = builder.create();
        ad.show();
        // Window changes are made after show(), once the dialog's window exists.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        // The width is edited in place on the window's attributes; setGravity at the end pushes
        // the updated attributes to the window, which carries this width and the animation style
        // along with it.
        ad.getWindow().getAttributes().width = wm.getDefaultDisplay().getWidth();
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        ad.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void dashBoardClicked(UniversityDetails details) {
        // Clear previously stored dashboard data
        SharedPreferences preferences = getSharedPreferences("dashboard_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() drops every key in "dashboard_data"; apply() updates the in-memory copy at once
        // and writes to disk in the background.
        editor.clear();
        editor.apply();
        Fragment fragment = new Fragment_Learning_DashBoard();
        Bundle bundle = new Bundle();
        // Passing the object through a Bundle requires UniversityDetails to be Parcelable.
        bundle.putParcelable("University", details);
        fragment.setArguments(bundle);

        Model.setFragment(this, fragment, "Fragment_Learning_DashBoard");
    }

    @Override
    public void onBackPressed() {
        if (Count == 0) {
            // Uses the framework fragment manager, which matches the android.app.Fragment created
            // in dashBoardClicked.
            getFragmentManager().popBackStackImmediate();
        } else if (Count == 1) {
            startActivity(new Intent(this, HomeActivity.class));
            // finishAffinity closes this activity and those beneath it in the task, so back from
            // Home does not return here.
            finishAffinity();
        }
    }
}

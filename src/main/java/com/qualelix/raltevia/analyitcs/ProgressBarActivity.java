/*
 * Parses the "courseId" extra and loads that course's analytics list from SQLiteHandler. It then
 * inflates one row per item, showing the name, percent and bar, into the progress list. A missing
 * or non-numeric extra, or a database failure, leaves the list empty, which shows the no-data
 * text.
 */
package com.qualelix.raltevia.analyitcs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;

import java.util.ArrayList;

/**
 * Course progress: one progress bar per item of the course's learning analytics, read from the
 * local database for the "courseId" extra.
 */
public class ProgressBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_bar);
        Toolbar toolbar = findViewById(R.id.progress_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Course Progress");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout progressList = findViewById(R.id.progress_list);
        CustomTextView tv_no_data = findViewById(R.id.tv_progress_no_data);
        ArrayList<EnrolledCourseEnalyitcs> list = new ArrayList<>();
        try {
            // parseInt throws for a null or non-numeric extra, and the catch then keeps the empty
            // list.
            int courseId = Integer.parseInt(getIntent().getStringExtra("courseId"));
            list = new SQLiteHandler(this).getEnrolledCoursesAanlitcsNEw(courseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (EnrolledCourseEnalyitcs item : list) {
            View row = getLayoutInflater().inflate(R.layout.inflate_course_progress, progressList, false);
            // Values over 100 are capped, so 130 shows as 100%; values below 100 pass through
            // unchanged.
            int progress = Math.min(item.getProgress(), 100);
            ((CustomTextView) row.findViewById(R.id.tv_progress_name)).setText(item.getName());
            ((CustomTextView) row.findViewById(R.id.tv_progress_percent)).setText(progress + "%");
            ((ProgressBar) row.findViewById(R.id.pb_course_progress)).setProgress(progress);
            // Rows are added in the order the database returned them.
            progressList.addView(row);
        }
        // The no-data text shows only when nothing was loaded.
        tv_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

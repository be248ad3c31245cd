/*
 * Draws a bar chart of the per-subject percentages passed in the fragment arguments and logs a
 * "USER LEARNING" analytics row through SQLiteController. onCreateView calls initialize, which
 * reads the subjects and courseId and builds the chart card. Only after that does it insert the
 * analytics row, which needs courseId. The static AnalyitcsActivity.Count is set to 0 when the
 * view is created and again in onDestroy. The home menu item pops this fragment off the back
 * stack.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.AnalyitcsActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.Subject;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;
import java.util.Objects;

public class Fragment_Learning_Analytics extends Fragment implements OnChartValueSelectedListener {

    ArrayList<String> labels;
    ArrayList<BarEntry> entries;
    ArrayList<Subject> subjects_list;
    SQLiteController controller;
    Toast toast;

    LinearLayout homeLayout;

    int courseId;

    /**
     * Ten-color palette that the bars and the legend swatches share, so bar i and legend row i get
     * the same color.
     */
    private int[] colors = {
            Color.rgb(53, 194, 209), Color.rgb(142, 36, 170), Color.rgb(255, 102, 0),
            Color.rgb(229, 57, 53), Color.rgb(106, 150, 31), Color.rgb(179, 100, 53),
            Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120),
            Color.rgb(106, 167, 134)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learning_analytics, container, false);

        setHasOptionsMenu(true);

        initialize(rootView);

        // Resets the shared static counter on the activity class each time this view is built.
        AnalyitcsActivity.Count = 0;
        // Runs after initialize so courseId holds the parsed argument. If the argument is missing
        // or not a number, courseId keeps its default of 0. The user id becomes a string by
        // concatenation with "".
        controller.insertIntoAnalytics("" + Model.USER_ID, "USER LEARNING", 32, 0, "", courseId);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.main_menu, menu);

        MenuItem item_home = menu.findItem(R.id.home_menu);

        item_home.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu) {
            // Returns to the previous fragment at once, then still passes the item to super for
            // its result.
            getFragmentManager().popBackStackImmediate();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize(View rootView) {

        homeLayout = rootView.findViewById(R.id.home_layout);

        Description description = new Description();
        description.setText("");

        entries = new ArrayList<>();
        subjects_list = new ArrayList<>();
        controller = new SQLiteController(getActivity());

        labels = new ArrayList<>();

        if (getArguments() != null) {
            try {
                // Replaces the empty list made above. The result is null when the key is absent,
                // which is why the next line checks it.
                subjects_list = getArguments().getParcelableArrayList("subjects");

                if (subjects_list != null && !subjects_list.isEmpty()) {
                    loadGraph();
                }

                // requireNonNull turns a missing "courseId" into an exception, and the catch below
                // handles it along with a parse failure. The graph is built first, so an exception
                // inside loadGraph also skips this parse.
                courseId = Integer.parseInt(Objects.requireNonNull(getArguments().getString("courseId")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Inflates a summary card holding a chart and a legend container, then adds one bar and one
     * legend row per subject at x = index. The card is appended to homeLayout, so every call adds
     * another card.
     */
    private void loadGraph() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.include_course_summary, null);

        LinearLayout includeLayout = view.findViewById(R.id.home_course_summary_legend);

        ArrayList<BarEntry> entries = new ArrayList<>();

        BarChart chart = view.findViewById(R.id.learning_chart);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        for (int i = 0; i < subjects_list.size(); i++) {
            // The x value is the list index, which the selection listener later casts back to find
            // the subject.
            entries.add(new BarEntry(i, subjects_list.get(i).getPercentage()));

            View legendView = getActivity().getLayoutInflater().inflate(R.layout.inflace_course_summary_legend, null);

            CustomTextView color = legendView.findViewById(R.id.course_legend_color);
            color.setBackgroundColor(getCourseLegendColor(i));

            CustomTextView name = legendView.findViewById(R.id.course_legend_name);
            name.setText(subjects_list.get(i).getFullName());

            includeLayout.addView(legendView);

        }


        BarDataSet barDataSet = new BarDataSet(entries, "");
        // MPAndroidChart picks a bar's color by index modulo the list size, so the bars cycle
        // through the palette in the same way as getCourseLegendColor.
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(true);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates toward zero for the label, so 87.6 is shown as "87 %".
                int marksValue = (int) value;
                try {
                    return marksValue + " %";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return value + " %";
            }
        });
        barDataSet.setValueTextSize(8f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);


        BarData barData = new BarData(dataSets);

        barData.setValueTextColor(Color.BLACK);

        chart.setData(barData);

        chart.getAxisRight().setEnabled(false);
        // The fixed 0 to 100 range matches percentage values.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setAxisMaximum(100f);
        chart.getAxisLeft().setDrawZeroLine(true);
        chart.getAxisLeft().setSpaceTop(10f);

        chart.setDrawValueAboveBar(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                try {
                    // For example, tapping the bar at x = 2.0 shows the full name of the third
                    // subject.
                    int position = (int) e.getX();
                    Toast.makeText(getActivity(), subjects_list.get(position).getFullName(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // The built-in legend and x labels are off because the inflated legend rows name each bar.
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setEnabled(false);

        // Bars grow upward over 2000 ms.
        chart.animateY(2000);

        homeLayout.addView(view);
    }

    // Wraps the index around the color palette
    private int getCourseLegendColor(int i) {

        // With ten colors, i = 13 goes once through the loop (13 - 10 = 3) and returns colors[3].
        // An index below 10 is returned as is, so for non-negative i this gives the same result as
        // i % 10.
        if (i <= (colors.length - 1)) {
            return colors[i];
        } else {
            while (i > (colors.length - 1)) {
                i = i - colors.length;
            }

            return colors[i];
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        try {
            int position = (int) e.getX();

            // Cancelling the previous toast means rapid taps replace the message rather than queue
            // long toasts one after another.
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(getActivity(), subjects_list.get(position).getFullName(), Toast.LENGTH_LONG);
            toast.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onDestroy() {
        // Resets the same static counter when the fragment goes away.
        AnalyitcsActivity.Count = 0;
        super.onDestroy();
    }

}

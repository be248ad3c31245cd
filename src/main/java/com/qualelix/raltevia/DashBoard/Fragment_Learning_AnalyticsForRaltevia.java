/*
 * Charts the progress of each enrolled-course analytics row that SQLiteHandler returns for the
 * courseId in the fragment arguments. A bar and a legend row are drawn per entry, and a "USER
 * LEARNING" row is logged through SQLiteController. onCreateView creates dbHandler before
 * initialize, because initialize queries it. initialize parses courseId, loads the list and builds
 * the card. The analytics insert then runs with that courseId. A second builder, loadGraph, draws
 * the same kind of card from subjects_list, and the fragment's own selection callback also reads
 * subjects_list.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Subject;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.analyitcs.EnrolledCourseEnalyitcs;

import java.util.ArrayList;
import java.util.Objects;

public class Fragment_Learning_AnalyticsForRaltevia extends Fragment implements OnChartValueSelectedListener {

    ArrayList<String> labels;
    ArrayList<BarEntry> entries;
    ArrayList<Subject> subjects_list;
    SQLiteController controller;
    /**
     * Used in initialize for the enrolled-course query, so it must exist before initialize runs.
     */
    private SQLiteHandler dbHandler;
    Toast toast;

    LinearLayout homeLayout;

    int courseId;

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
        // Created before initialize, which dereferences it.
        dbHandler = new SQLiteHandler(getActivity());

        initialize(rootView);


        // Uses the courseId set in initialize, or 0 when the argument was missing or not a number.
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
        // Stays empty in this class unless something later assigns it, since initialize never
        // fills it.
        subjects_list = new ArrayList<>();
        controller = new SQLiteController(getActivity());

        labels = new ArrayList<>();

        if (getArguments() != null) {
            try {
                // Parsed first here because the database query needs it. A missing key or a bad
                // number throws, and the catch below handles it, so no card is built and courseId
                // stays 0.
                courseId = Integer.parseInt(Objects.requireNonNull(getArguments().getString("courseId")));
                Log.e("courseId", "" + courseId);
                ArrayList<EnrolledCourseEnalyitcs> list = dbHandler.getEnrolledCoursesAanlitcsNEw(courseId);
                // An empty result adds no card, so the layout shows no chart.
                if (!list.isEmpty()) {
                    addCourseSummaryCard(list);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the summary card from the enrolled list: the bar at x = i uses getProgress and legend
     * row i uses getName and palette color i. The card is appended to homeLayout, so repeated
     * calls stack cards.
     */
    private void addCourseSummaryCard(ArrayList<EnrolledCourseEnalyitcs> enrolledList) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.include_course_summary, null);

        LinearLayout includeLayout = view.findViewById(R.id.home_course_summary_legend);

        ArrayList<BarEntry> entries = new ArrayList<>();

        BarChart chart = view.findViewById(R.id.learning_chart);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        for (int i = 0; i < enrolledList.size(); i++) {
            // Index-based x values let the listener below map a tapped bar back to the list entry.
            entries.add(new BarEntry(i, enrolledList.get(i).getProgress()));

            View legendView = getActivity().getLayoutInflater().inflate(R.layout.inflace_course_summary_legend, null);

            CustomTextView color = legendView.findViewById(R.id.course_legend_color);
            color.setBackgroundColor(getCourseLegendColor(i));

            CustomTextView name = legendView.findViewById(R.id.course_legend_name);
            name.setText(enrolledList.get(i).getName());

            includeLayout.addView(legendView);

        }


        BarDataSet barDataSet = new BarDataSet(entries, "");
        // MPAndroidChart picks a bar's color by index modulo the list size, which matches the wrap
        // in getCourseLegendColor.
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(true);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates toward zero, so a progress of 45.9 is labeled "45 %".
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
        // The fixed 0 to 100 axis suits progress given as a percentage.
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
                    int position = (int) e.getX();
                    // Reads from enrolledList, which the anonymous class captures, rather than
                    // from a field. The bar at x = 1 shows the second entry's name.
                    Toast.makeText(getActivity(), enrolledList.get(position).getName(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Hidden because the inflated legend rows already name each bar.
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setEnabled(false);

        // Bars grow upward over 2000 ms.
        chart.animateY(2000);

        homeLayout.addView(view);
    }



    /**
     * Same card layout as addCourseSummaryCard, but bars use each subject's getPercentage and
     * labels use getFullName from subjects_list.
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
            // The bar's x is the subject index, and the tap listener relies on it.
            entries.add(new BarEntry(i, subjects_list.get(i).getPercentage()));

            View legendView = getActivity().getLayoutInflater().inflate(R.layout.inflace_course_summary_legend, null);

            CustomTextView color = legendView.findViewById(R.id.course_legend_color);
            color.setBackgroundColor(getCourseLegendColor(i));

            CustomTextView name = legendView.findViewById(R.id.course_legend_name);
            name.setText(subjects_list.get(i).getFullName());

            includeLayout.addView(legendView);

        }


        BarDataSet barDataSet = new BarDataSet(entries, "");
        // Bar colors cycle through the palette in the same order as the legend swatches.
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(true);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casting to int drops the fraction, so 72.4 is labeled "72 %".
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
                    // Maps the tapped bar's x back to a subjects_list index; an index that does
                    // not exist in the list is caught and printed.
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

        // Legend rows inflated above replace the chart's own legend and x labels.
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setEnabled(false);

        chart.animateY(2000);

        homeLayout.addView(view);
    }

    // Wraps the index around the color palette
    private int getCourseLegendColor(int i) {

        // With ten colors, i = 25 loops twice (25 to 15 to 5) and returns colors[5]. For
        // non-negative i this equals colors[i % 10].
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

            // Cancels the prior toast so only the newest subject name stays on screen.
            if (toast != null) {
                toast.cancel();
            }

            // Looks up the name in subjects_list, not in the enrolled list; an index that does not
            // exist there is caught below.
            toast = Toast.makeText(getActivity(), subjects_list.get(position).getFullName(), Toast.LENGTH_LONG);
            toast.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected() {

    }


}

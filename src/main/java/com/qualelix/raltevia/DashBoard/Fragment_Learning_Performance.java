/*
 * Shows a learner's monthly time figures as a smoothed line chart, with a randomly chosen quote
 * above it. onCreateView sets up the chart, then either parses the JSON array cached under
 * performance_data in the dashboard_data preferences or, when nothing is cached, posts the user
 * and course ids to the server through getPerformanceList. Both paths end in parseData, which
 * rebuilds pList and hands it to setUpGraph to draw or update the single data set. A successful
 * response is written back to the cache, so later openings skip the network call until the cached
 * value is removed.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.Performance;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Learning_Performance extends Fragment
{
    ProgressDialog pd;
    /**
     * Chart points in display order: parseData always puts a placeholder entry first, and
     * setUpGraph uses each element's index as its x value.
     */
    ArrayList<Performance> pList;
    private LineChart mChart;
    CustomTextView tv_qoutes;
    UniversityDetails account;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    SQLiteController controller;
    /**
     * Set in onCreateView when the parcelled account has a positive university user id, and sent
     * to the server as the string true or false.
     */
    boolean isUniversityUser = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_performance, container, false);
        // Options callbacks only reach this fragment after setHasOptionsMenu; invalidating makes
        // the activity rebuild its menu so the home item from onCreateOptionsMenu appears.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        // The fragment needs a UniversityDetails parcelable in its arguments under the University
        // key; the id check below reads it straight away.
        account = getArguments().getParcelable("University");
        if (account.getUniversityUserId() > 0)
            isUniversityUser = true;
        tv_qoutes = view.findViewById(R.id.tv_performance_quote);
        tv_qoutes.setText(getDailyQuotes());
        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.fetching_performance_list));
        // Users cannot dismiss the dialog; only the request callbacks in getPerformanceList close
        // it.
        pd.setCancelable(false);
        mChart = view.findViewById(R.id.cubic_chart);
        pList = new ArrayList<>();
        mChart.setDrawGridBackground(false);
        // no description text
        mChart.getDescription().setEnabled(false);
        // enable touch gestures
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.getLineData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x labels on whole steps, matching the integer index each entry
        // gets in setUpGraph.
        xAxis.setGranularity(1f);
        YAxis leftAxis = mChart.getAxisLeft();
        // Pins the y axis at zero, which is also the value of the leading placeholder point.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The same preferences file is used by the statistics screen, which stores its data under
        // its own key.
        sp = getActivity().getSharedPreferences("dashboard_data", Context.MODE_PRIVATE);
        editor = sp.edit();
        // With an empty-string default, a missing key and an empty stored value both fall through
        // to the network fetch.
        String performanceData = sp.getString("performance_data", "");
        if (performanceData != null && performanceData.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(performanceData);
                parseData(jsonArray);
            } catch (Exception ex) {
                ex.printStackTrace();
                editor.remove("performance_data");
                editor.apply();
                Toast.makeText(getActivity(), R.string.please_load_the_app_again, Toast.LENGTH_SHORT).show();
            }
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Each value is sent as a string; for example, a university user id of 57 gives
            // unv_user_id "57" and is_unv_user "true".
            if (account != null) {
                map.put("raltevia_user_id", "" + Values.getUserId(getActivity()));
                map.put("unv_user_id", "" + account.getUniversityUserId());
                map.put("is_unv_user", "" + isUniversityUser);
                map.put("course_id", "" + account.getCourseId());
                getPerformanceList(map);
            }
        }
        mChart.animateY(2500);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        controller = new SQLiteController(getActivity());
        // Records a visit to this screen in the local analytics store, tagged with the current
        // course id.
        controller.insertIntoAnalytics("" + Model.USER_ID, "USER PERFORMANCE", 34, 0, "", account.getCourseId());
        return view;
    }

    /**
     * Adds the shared main menu and makes its home item visible, so that onOptionsItemSelected can
     * handle it.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.home_menu);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_menu:
                // popBackStackImmediate performs the pop before returning, so this fragment leaves
                // the screen at once; any other item goes straight to the superclass.
                getFragmentManager().popBackStackImmediate();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the id map as a JSON body and shows the progress dialog until a response or error
     * arrives. On success the raw array is saved with commit, which writes synchronously, before
     * parsing, so the cache is in place even if drawing then fails. On error the chart's no-data
     * message becomes the failure text in larger gray type. Both callbacks catch every exception,
     * so a failure inside them, for example after the fragment has left its activity, only prints
     * a stack trace.
     */
    private void getPerformanceList(@NonNull HashMap<String, String> map) {
        pd.show();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, "https://mis.edu-portal.example/app_analytics/performance.php",
                new JSONObject(map),
                (JSONArray response) -> {
                    try {
                        pd.dismiss();
                        editor.putString("performance_data", response.toString());
                        editor.commit();
                        parseData(response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                },
                error -> {
                    try {
                        pd.dismiss();
                        Toast.makeText(getActivity(), R.string.unable_to_fetch_performance_list, Toast.LENGTH_LONG).show();
                        mChart.setNoDataText(getActivity().getString(R.string.unable_to_fetch_performance_list));
                        Paint p = mChart.getPaint(Chart.PAINT_INFO);
                        p.setTextSize(30);
                        p.setColor(getActivity().getResources().getColor(R.color.dark_gray));
                        mChart.invalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A 20-second timeout with zero retries, so a slow server produces one error callback
        // rather than repeated posts.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Rebuilds pList from scratch: a placeholder with an empty date and time 0 comes first, then
     * one entry per array object built from its Month string and Time int. An object missing
     * either field, or whose Time cannot be read as an int, is skipped, and because x values are
     * list indexes the later points shift left to close the gap. For example,
     * [{Month:Jan,Time:40},{Month:Feb,Time:55}] yields points (0,0), (1,40) and (2,55).
     */
    private void parseData(@NonNull JSONArray response) {
        pList.clear();
        Performance obj = new Performance();
        obj.setDate("");
        obj.setTime(0f);
        pList.add(obj);
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Performance performance = new Performance();
                performance.setDate(jsonObject.getString("Month"));
                performance.setTime((float) jsonObject.getInt("Time"));
                pList.add(performance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        setUpGraph();
    }

    /**
     * Turns pList into entries whose x is the list index and whose y is the time, each carrying a
     * star drawable. If the chart already holds a data set, that set's values are replaced in
     * place and the chart is told the data changed. Otherwise a new filled, smoothed set is built
     * and attached, which is the path taken on first load.
     */
    private void setUpGraph() {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int z = 0; z < pList.size(); z++) {
            Performance p = pList.get(z);
            yVals.add(new Entry(z, p.getTime(), getResources().getDrawable(R.drawable.star)));
        }
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            set1.setDrawCircles(true);
            // Inverts whatever value-label flag the set currently has instead of assigning a fixed
            // value.
            set1.setDrawValues(!set1.isDrawValuesEnabled());
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(yVals, "Progress");
            // Hides the star drawables that every entry carries.
            set1.setDrawIcons(false);
            set1.setDrawCircles(false);
            set1.setDrawValues(!set1.isDrawValuesEnabled());
            set1.setColor(getActivity().getResources().getColor(R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setFormSize(15.f);
            // Drawable fills are used only from API 18 upward; older devices get a plain black
            // fill.
            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fed_green));
            } else {
                set1.setFillColor(Color.BLACK);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            mChart.setData(data);
            mChart.invalidate();
            mChart.animateY(2500);
        }
    }

    /**
     * Picks a quote string at random: Math.random() times 6, truncated, gives an index from 0 to
     * 5, and the first quote is returned if indexing throws.
     */
    @NonNull
    private String getDailyQuotes() {
        String[] quotes = {getString(R.string.success_quotes), getString(R.string.educations_purpose_quotes),
                getString(R.string.the_whole_of_life_quates), getString(R.string.develop_a_passion_quates)
                , getString(R.string.to_read_without_quates),
                getString(R.string.education_most_quates), getString(R.string.quality_education_quates)};
        try {
            double random = (Math.random() * 6);
            return quotes[(int) random];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return quotes[0];
    }
}

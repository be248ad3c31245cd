/*
 * Lists the learner's quiz results as cards in a two-column staggered grid. onCreateView reads the
 * University account from the arguments. initialize wires the RecyclerView to a StatisticsAdapter
 * that shares myList, then setUpRealData requests the results with the account ids in the query
 * string. parseStatData refills myList in place and notifies the adapter, so the adapter always
 * reads the list this fragment changes. Each successful response is also stored under
 * statistics_data in the dashboard_data preferences.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.AnalyitcsActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Statistics;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Learning_Statistics extends Fragment {
    RecyclerView recyclerView;
    CustomTextView tv_no_data;
    SQLiteHandler dbHandler;
    SQLiteController controller;
    UniversityDetails account;
    /**
     * This is the same list instance the adapter holds. It must be changed in place, not replaced,
     * or the adapter would keep showing the old list.
     */
    ArrayList<Statistics> myList;
    ProgressDialog pd;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    StatisticsAdapter adapter;
    boolean isUniversityUser = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_statistics, container, false);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        account = getArguments().getParcelable("University");
        if (account.getUniversityUserId() > 0)
            isUniversityUser = true;
        // Resets a static counter on AnalyitcsActivity when this screen opens; onDestroy resets it
        // again when the screen goes away.
        AnalyitcsActivity.Count = 0;
        initialize(view);
        controller = new SQLiteController(getActivity());
        // Records a visit to this screen in the local analytics store, tagged with the current
        // course id.
        controller.insertIntoAnalytics("" + Model.USER_ID, "USER STATISTICS", 33, 0, "", account.getCourseId());
        return view;
    }

    private void initialize(@NonNull View view) {
        recyclerView = view.findViewById(R.id.statistics_recycle_view);
        tv_no_data = view.findViewById(R.id.stat_tv_no_data);
        tv_no_data.setText(R.string.no_statistics_data_found);
        // Uses two vertical columns; card heights may differ, because a staggered layout does not
        // align rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        myList = new ArrayList<>();
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.fetching_statistics_data));
        adapter = new StatisticsAdapter(getActivity(), myList);
        recyclerView.setAdapter(adapter);
        sp = getActivity().getSharedPreferences("dashboard_data", Context.MODE_PRIVATE);
        editor = sp.edit();
        sp.getString("statistics_data", "");
        // The fetch starts only when the arguments supplied an account.
        if (account != null) {
            setUpRealData();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.home_menu);
        item.setVisible(true);
    }

    @Override
    public void onDestroy() {
        AnalyitcsActivity.Count = 0;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_menu:
                // Pops this fragment immediately; other menu items go straight to the superclass.
                getFragmentManager().popBackStackImmediate();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a GET with every id in the query string, including the static LMSID from
     * Fragment_Learning_DashBoard, read when the request is built. A success caches the array,
     * fills the grid and hides the no-data text. An error shows a toast, wrapped in try so that a
     * failure there is only printed, and reveals the no-data text.
     */
    private void setUpRealData() {
        String url = "https://api2.edu-platform.example/api/university/GetQuizData?UnivId=12&" + "UnivUserId=" + account.getUniversityUserId() + "&ProductId=" + account.getCourseId() + "&LmscourseId=" + Fragment_Learning_DashBoard.LMSID + "&UserId=" + Values.getUserId(getActivity());
        Log.e("URl", url);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                (JSONArray response) ->
                {
                    editor.putString("statistics_data", response.toString());
                    editor.apply();
                    parseStatData(response);
                    pd.dismiss();
                    tv_no_data.setVisibility(View.GONE);
                },
                error ->
                {
                    pd.dismiss();
                    try {
                        Toast.makeText(getActivity(), R.string.unable_to_fetch_statistics, Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    tv_no_data.setVisibility(View.VISIBLE);
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A 20-second timeout with zero retries, so one error callback follows a slow or failed
        // call.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Each array object must supply Header and Footer strings and integer Total and Obtained
     * values; an object missing a field is skipped and the rest still load. Clearing first makes
     * each response replace the list rather than add to it.
     */
    private void parseStatData(@NonNull JSONArray response) {
        myList.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Statistics statistics = new Statistics();
                statistics.setHeader(jsonObject.getString("Header"));
                statistics.setFooter(jsonObject.getString("Footer"));
                statistics.setTotalMarks(jsonObject.getInt("Total"));
                statistics.setMarksObtained(jsonObject.getInt("Obtained"));
                myList.add(statistics);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows a two-column grid of the highest-scoring learners, the "champions", for the course passed
 * in the "University" argument. onCreateView builds the RecyclerView over mList. It then either
 * parses the JSON array cached under "champions_data" in the "dashboard_data" preferences or, when
 * nothing is cached, posts the user and course ids to the server through getChampionsData. Both
 * paths end in parseChampionsBoard, which refills mList in place, toggles the no-data label and
 * notifies the adapter. A cached copy is reused on every later open, so the server is asked again
 * only after that key is removed, either here on a parse failure or when the dashboard clears the
 * whole preferences file.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.Champion;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Learning_Champions extends Fragment{

    RecyclerView recyclerView;

    ArrayList<Champion> mList;

    /**
     * Becomes true only for a positive university user id, and is sent to the server as the text
     * "true" or "false".
     */
    boolean isUniversityUser = false;

    ChampionsAdapter championsAdapter;

    UniversityDetails account;

    /**
     * Same "dashboard_data" file the dashboard fragment reads and clears, so the champions cache
     * lives alongside its learning cache.
     */
    SharedPreferences sp;

    SharedPreferences.Editor editor;

    /**
     * Non-cancelable, so the screen is blocked while a fetch is in flight; it is shown only on the
     * network path.
     */
    ProgressDialog pd;

    CustomTextView tv_no_data ;

    SQLiteController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_statistics, container, false);


        recyclerView = view.findViewById(R.id.statistics_recycle_view);

        tv_no_data = view.findViewById(R.id.stat_tv_no_data);

        tv_no_data.setText(R.string.no_champions_data_found);

        // Two columns, scrolling vertically, with items allowed to differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The adapter below is built over this same list, which parseChampionsBoard clears and
        // refills before calling notifyDataSetChanged.
        mList =new ArrayList<>();

        setHasOptionsMenu(true);
        // Lets the host activity rebuild its menu so onCreateOptionsMenu below adds the home item.
        getActivity().invalidateOptionsMenu();

        // The "University" argument is required: its user id is read on the next line.
        account = getArguments().getParcelable("University");

        // For example, a university user id of 0 leaves isUniversityUser false.
        if (account.getUniversityUserId() > 0)

            isUniversityUser = true;

        sp = getActivity().getSharedPreferences("dashboard_data", Context.MODE_PRIVATE);

        editor = sp.edit();

        pd = new ProgressDialog(getActivity());

        pd.setMessage(getString(R.string.fetching_champions_list));

        pd.setCancelable(false);

        championsAdapter = new ChampionsAdapter(getActivity(), mList);

        recyclerView.setAdapter(championsAdapter);

        // An empty default means "nothing cached", which sends control to the network branch.
        String championsData = sp.getString("champions_data", "");

        if (championsData != null && championsData.length() > 0)
        {
            try {
                parseChampionsBoard(new JSONArray(championsData));
            }
            catch (Exception e) {
                e.printStackTrace();

                // Drops the unreadable cache so the next open falls through to a fresh fetch;
                // commit writes synchronously before the toast appears.
                editor.remove("champions_data");

                editor.commit();

                Toast.makeText(getActivity(), R.string.please_load_the_app_again, Toast.LENGTH_SHORT).show();
            }

        }
        else if (account != null){

            // Every value is turned into a string by concatenation before being wrapped in the
            // JSON request body.
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("raltevia_user_id", ""+ Model.USER_ID);

            hashMap.put("unv_user_id", ""+account.getUniversityUserId());

            hashMap.put("is_unv_user", ""+isUniversityUser);

            hashMap.put("course_id", ""+account.getCourseId());

            getChampionsData(hashMap);
        }

        controller = new SQLiteController(getActivity());

        controller.insertIntoAnalytics("" + Model.USER_ID, "CHAMPIONS", 35, 0, "", account.getCourseId());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home_menu) {
            // Pops this fragment to return to the dashboard; the result of super is still
            // returned.
            getFragmentManager().popBackStackImmediate();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * POSTs the ids as a JSON object and expects a JSON array of champion records back.
     */
    private void getChampionsData(HashMap<String, String> hashMap) {
        // Shown before the request is queued and dismissed in each callback below.
        pd.show();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://mis.edu-portal.example/app_analytics/champions.php", new JSONObject(hashMap), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The fragment may have been detached while the request was in flight; preferences
                // and views must not be touched then.
                if (getActivity() == null) return;
                // The raw response is cached before parsing, so the next open renders it without a
                // network call.
                editor.putString("champions_data", response.toString());

                editor.apply();

                parseChampionsBoard(response);

                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), R.string.unable_to_fetch_champions_list, Toast.LENGTH_SHORT).show();
                tv_no_data.setVisibility(View.VISIBLE);
            }
        })
        {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // 20-second timeout with zero retries, so a single failure reaches the error listener.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    private void parseChampionsBoard(JSONArray response) {
        // Clearing first makes a second parse replace the list rather than append to it.
        mList.clear();

        try {


            if (response != null && response.length() > 0)

                tv_no_data.setVisibility(View.GONE);

            else

                tv_no_data.setVisibility(View.VISIBLE);



            // Each object must carry all five keys; a missing one throws, the catch logs it, and
            // the entries parsed before it stay in the list.
            for (int i = 0; i < response.length(); i++)
            {
                JSONObject obj = response.getJSONObject(i);

                Champion champion = new Champion();

                champion.setProfile(obj.getString("Profile_Picture"));

                champion.setSubject(obj.getString("Subject"));

                champion.setName(obj.getString("Name"));

                champion.setScore(obj.getInt("Score"));

                champion.setTotal(obj.getInt("Total"));

                mList.add(champion);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so any partially filled list is still displayed.
        championsAdapter.notifyDataSetChanged();
    }
}

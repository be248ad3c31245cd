/*
 * Builds an advanced job-search filter form with a multi-select position list, single-select
 * state, city and job type lists, and a free-text experience field, then opens the internship
 * search results with those filters. Position and job-type lists come from one network call, and
 * cities are fetched whenever a state is picked. The state list is fetched once and cached as raw
 * JSON in the "user_data" preferences. Each list is shown by showList in a dialog with a search
 * box that filters a working copy of the list. The progress dialog is shared by the startup
 * requests and is closed through the dismissCount counter.
 */
package com.qualelix.raltevia.Internship;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomCheckBox;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Model.Location;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns all filter selections as fields and hands them to the results fragment as one
 * JSON string.
 */
public class Fragment_Advanced_Search extends Fragment implements View.OnClickListener {
    /**
     * The four constants only tell showList which list is being shown and how a choice is applied;
     * their values have no other meaning.
     */
    public static final int STATE = 2;
    public static final int POSITION = 1;
    public static final int CITY = 3;
    public static final int JOB_TYPE = 4;
    LinearLayout lPosition, lState, lCity, lJobType;
    CustomTextView tv_position, tv_state, tv_city, tv_job_type;
    ArrayList<Location> cityList, stateList, positionList, typeList;
    CustomButton bt_search, bt_selectAll;
    CustomEditText et_experience;
    CustomProgressDialog progressDialog;
    AlertDialog dialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SearchAdapter adapter;
    /**
     * Defaults match the first entry of each list: stateId "-1" is the id of "All States", and the
     * city and type names equal their "All" entries. An empty positionName means no position has
     * been confirmed yet, which blocks the search.
     */
    String stateId = "-1", cityName = "All Cities", positionName = "", typeName = "All Type", experience = "";
    /**
     * Names of ticked positions; as a field it keeps the ticks across reopenings of the position
     * dialog.
     */
    ArrayList<String> checked_list;
    /**
     * Holds the last "no items" toast so that typing again cancels it instead of stacking toasts.
     */
    Toast toast;
    // number of pending requests sharing the progress dialog; it is dismissed when the last one finishes
    int dismissCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the home item
        // never appears.
        setHasOptionsMenu(true);
        DrawerActivity.header.setText(R.string.Job_filter);
        initialize(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        // The shared menu resource is inflated, and only the home item is switched on for this
        // screen.
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu) {
            Fragment_HomeScreen homeScreen = new Fragment_HomeScreen();
            // Replaces this screen with the home screen; the null tag is passed straight to
            // Model.setFragment.
            Model.setFragment(getActivity(), homeScreen, null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialize(View view) {
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // The same preferences file holds the cached state list under "form_state_json".
        preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        editor = preferences.edit();

        lPosition = view.findViewById(R.id.adv_search_position);
        tv_position = view.findViewById(R.id.tv_adv_search_position);
        lPosition.setOnClickListener(this);
        positionList = new ArrayList<>();
        checked_list = new ArrayList<>();

        lState = view.findViewById(R.id.adv_search_state);
        tv_state = view.findViewById(R.id.tv_adv_search_state);
        lState.setOnClickListener(this);
        stateList = new ArrayList<>();

        lCity = view.findViewById(R.id.adv_search_city);
        tv_city = view.findViewById(R.id.tv_adv_search_city);
        lCity.setOnClickListener(this);
        cityList = new ArrayList<>();
        // The city list is seeded with "All Cities" (id -1) so the city dialog has a valid choice
        // before any state is picked.
        Location default_city = new Location();
        default_city.setLocationId(-1);
        default_city.setLocationName("All Cities");
        cityList.add(default_city);

        lJobType = view.findViewById(R.id.adv_search_type);
        tv_job_type = view.findViewById(R.id.tv_adv_search_type);
        lJobType.setOnClickListener(this);
        typeList = new ArrayList<>();

        et_experience = view.findViewById(R.id.et_adv_search_exp);

        bt_search = view.findViewById(R.id.bt_adv_search);
        bt_search.setOnClickListener(this);

        // getDropDowns runs before getAllStates and raises dismissCount first. When both requests
        // are in flight the counter reaches 2, so whichever finishes first leaves the progress
        // dialog showing.
        getDropDowns();
        // Once a state list is cached it is parsed from preferences and no state request is sent.
        // The "[]" default is never used, because this branch runs only when the stored string is
        // non-empty.
        if (preferences.getString("form_state_json", "").length() > 0) {
            try {
                parseStateJSON(preferences.getString("form_state_json", "[]"));
            } catch (Exception e) {
                // A parse failure is only printed. stateList may then hold "All States" plus any
                // entries read before the bad one.
                e.printStackTrace();
            }
        } else {
            getAllStates();
        }
    }

    /**
     * POSTs with no body. On success it caches and parses the array; on any failure it shows a
     * toast. Every path except the detached case goes through the shared counter.
     */
    private void getAllStates() {
        progressDialog.setMessage(getString(R.string.state_list));
        dismissCount++;
        progressDialog.show();
        final String url = "https://jobs-api.example/JobsAPI/Jobs.svc/GetJobSearchState";

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The raw array text is saved so later openings of this screen take the cached
                    // branch in initialize.
                    editor.putString("form_state_json", response.toString());
                    editor.apply();
                    parseStateJSON(response.toString());
                    // Counter trace with both startup requests pending: dismissCount is 2, so this
                    // request skips dismiss and drops to 1. The other request then sees 1,
                    // dismisses, and drops to 0.
                    if (dismissCount<= 1)
                    progressDialog.dismiss();
                    dismissCount--;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dismissCount<= 1)
                    progressDialog.dismiss();
                    dismissCount--;
                    Toast.makeText(getActivity(), R.string.unable_load_state_list, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the fragment is detached there is no context for the toast, so it returns
                // before touching the dialog or counter.
                if (getActivity() == null) return;
                if (dismissCount<= 1)
                progressDialog.dismiss();
                dismissCount--;
                Toast.makeText(getActivity(), R.string.unable_load_state_list, Toast.LENGTH_SHORT).show();
            }
        });

        // 20-second timeout with zero retries, so a single slow or failed attempt goes straight to
        // the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Rebuilds stateList in place with "All States" (id -1) first, followed by one entry per
     * element's StateName and StateId. Malformed JSON or a missing key throws to the caller after
     * clearing the list.
     */
    private void parseStateJSON(String response) throws Exception {
        stateList.clear();
        JSONArray jsonArray = new JSONArray(response);
        Location default_state = new Location();
        default_state.setLocationId(-1);
        default_state.setLocationName("All States");
        stateList.add(default_state);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Location state = new Location();
            state.setLocationName(jsonObject.getString("StateName"));
            state.setLocationId(jsonObject.getInt("StateId"));
            stateList.add(state);
        }
    }

    /**
     * Loads the cities of one state into cityList. It does not use dismissCount: it shows the
     * progress dialog and dismisses it directly, since it only runs after a user tap.
     */
    private void getCitiesByStateID(int id) {
        progressDialog.setMessage(getString(R.string.cities_lis));
        progressDialog.show();
        final String url = "https://jobs-api.example/JobsAPI/Jobs.svc/GetJobSearchCity";
        HashMap<String, String> map = new HashMap<>();
        // The id is sent as a string, e.g. 12 becomes {"StateId":"12"}. Choosing "All States"
        // sends "-1".
        map.put("StateId", id + "");
        JSONObject object = new JSONObject(map);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, object, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // cityList is reseeded on every successful response so "All Cities" is always
                    // the first choice.
                    cityList.clear();
                    Location default_city = new Location();
                    default_city.setLocationId(-1);
                    default_city.setLocationName("All Cities");
                    cityList.add(default_city);
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationName(object.getString("CityName"));
                        location.setLocationId(object.getInt("CityId"));
                        cityList.add(location);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.unable__load_cities_lis, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.unable__load_cities_lis, Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * One POST returns both job types and positions. typeList is cleared when the request is sent,
     * while positionList is cleared only once the response arrives.
     */
    private void getDropDowns() {
        typeList.clear();
        progressDialog.setMessage(getActivity().getString(R.string.fetching));
        dismissCount++;
        progressDialog.show();
        final String url = "https://jobs-api.example/JobsAPI/Jobs.svc/GetPositionList";
        // The empty string is the request body; the response is read as a JSON object holding both
        // arrays.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray typeArray = response.getJSONArray("TypeList");
                    // The leading "All Type" entry and the parsed types have only names set; the
                    // search uses names, never ids, for types.
                    Location typeLocation = new Location();
                    typeLocation.setLocationName("All Type");
                    typeList.add(typeLocation);
                    for (int i = 0; i < typeArray.length(); i++) {
                        JSONObject typeObject = typeArray.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationName(typeObject.getString("Type"));
                        typeList.add(location);
                    }
                    // If "TypeList" is missing or malformed, the exception skips this block too,
                    // leaving positionList untouched.
                    JSONArray positionArray = response.getJSONArray("PositionList");
                    positionList.clear();
                    for (int i = 0; i < positionArray.length(); i++) {
                        JSONObject positionObject = positionArray.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationName(positionObject.getString("Position"));
                        positionList.add(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The counter step sits after the try, so the dialog logic runs whether parsing
                // succeeded or failed. A parse error gives no toast, only a stack trace.
                if (dismissCount<= 1)
                progressDialog.dismiss();
                dismissCount--;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (dismissCount<= 1)
                progressDialog.dismiss();
                dismissCount--;
                Toast.makeText(getActivity(), R.string.unable_load_position_job_type, Toast.LENGTH_SHORT).show();
            }
        }) ;
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        // Row clicks open the matching list dialog; the search button validates and navigates.
        switch (view.getId()) {
            case R.id.adv_search_position:
                showList(positionList, POSITION);
                break;
            case R.id.adv_search_state:
                showList(stateList, STATE);
                break;
            case R.id.adv_search_city:
                showList(cityList, CITY);
                break;
            case R.id.adv_search_type:
                showList(typeList, JOB_TYPE);
                break;
            case R.id.bt_adv_search:
                // Nothing happens unless Model.isConnectedToInternet reports a connection.
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    experience = et_experience.getText().toString();
                    if (!positionName.isEmpty()) {
                        HashMap<String, String> map = new HashMap<>();
                        // Filters for the first page of results. state carries the state id, while
                        // city and jobtype carry display names taken from the selected entries.
                        map.put("paging", "0");
                        map.put("position", positionName);
                        map.put("experience", experience);
                        map.put("state", stateId);
                        map.put("city", cityName);
                        map.put("jobtype", typeName);
                        map.put("UserId", Model.USER_ID + "");
                        Fragment searchFragment = new Fragment_Internship_Job_Search();
                        Bundle bundle = new Bundle();
                        // The filters travel as a single JSON string argument under
                        // "AdvancedSearch".
                        bundle.putString("AdvancedSearch", new JSONObject(map).toString());
                        searchFragment.setArguments(bundle);
                        Model.setFragment(getActivity(), searchFragment, "Fragment_Internship_Job_Search");
                    } else {
                        Toast.makeText(getActivity(), R.string.please_choose_position, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Shows a list in a dialog. backupList is a snapshot of the full list and tempList is the
     * adapter's data, filtered in place. The field lists are never modified by filtering.
     */
    private void showList(final ArrayList<Location> list, final int what) {
        final ArrayList<Location> backupList = new ArrayList<>();
        final ArrayList<Location> tempList = new ArrayList<>();
        backupList.addAll(list);
        tempList.addAll(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_list, null);
        ListView lv = dialogView.findViewById(R.id.adv_search_list);
        final CustomTextView tv_no_records = dialogView.findViewById(R.id.tv_adv_no_records);
        final CustomTextView doneView = dialogView.findViewById(R.id.job_search_done);
        CustomButton bt_clearAll = dialogView.findViewById(R.id.bt_clear_selected);
        // bt_selectAll is a field reassigned on each call, so it always refers to the button in
        // the most recent dialog.
        bt_selectAll = dialogView.findViewById(R.id.bt_job_search_select_all);
        if (what == POSITION) {
            // Position rows are checkboxes. A fresh row is inflated on every getView call and its
            // tick is restored from checked_list by name.
            adapter = new SearchAdapter(getActivity(), android.R.layout.simple_list_item_1, tempList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final Location loc = tempList.get(position);
                    View v = getActivity().getLayoutInflater().inflate(R.layout.inflate_adv_job_search_list, parent, false);
                    CustomCheckBox cb_adv_job = v.findViewById(R.id.cb_adv_job);
                    cb_adv_job.setText(loc.getLocationName());
                    if (checked_list.contains(loc.getLocationName())) {
                        cb_adv_job.setChecked(true);
                    } else {
                        cb_adv_job.setChecked(false);
                    }
                    // The listener is attached after setChecked, so restoring the tick does not
                    // fire it and alter checked_list.
                    cb_adv_job.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b && !checked_list.contains(loc.getLocationName())) {
                                checked_list.add(loc.getLocationName());
                            } else {
                                checked_list.remove(loc.getLocationName());
                            }
                        }
                    });
                    return v;
                }
            };
            // Taps are handled by the checkboxes themselves, so row clicks are disabled here.
            lv.setOnItemClickListener(null);
            doneView.setVisibility(View.VISIBLE);
            bt_clearAll.setVisibility(View.VISIBLE);
            bt_clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked_list.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            // Adds only the currently filtered entries, skipping names already ticked, then
            // redraws the rows.
            bt_selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0; i< tempList.size(); i++) {
                        if (!checked_list.contains(tempList.get(i).getLocationName())) {
                            checked_list.add(tempList.get(i).getLocationName());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done requires at least one tick. Otherwise the dialog stays open and
                    // positionName keeps its previous value.
                    if (checked_list.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.please_select_at_least_one_position, Toast.LENGTH_SHORT).show();
                    } else {
                        // Builds a quoted, comma-separated list. For ticks "Nurse" and "Driver"
                        // this gives "'Nurse','Driver',", and the substring drops the trailing
                        // comma.
                        positionName = "";
                        for (int i = 0; i < checked_list.size(); i++) {
                            positionName += "'" + checked_list.get(i) + "',";
                        }
                        positionName = positionName.substring(0, positionName.length() - 1);
                        // One pick shows the name without quotes. Two picks show "Nurse + 1
                        // added", using the first name in tick order.
                        if (checked_list.size() == 1) {
                            tv_position.setText(positionName.replace("'", ""));
                        } else {
                            tv_position.setText(checked_list.get(0) + " + " + (checked_list.size() - 1) + " added");
                        }
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // State, city and type lists use single selection: a row tap applies the choice and
            // closes the dialog.
            adapter = new SearchAdapter(getActivity(), android.R.layout.simple_list_item_1, tempList);
            doneView.setVisibility(View.GONE);
            bt_clearAll.setVisibility(View.GONE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    switch (what) {
                        // Picking a state stores its id and resets the city to "All Cities",
                        // because cities belong to the previous state. New cities are then
                        // requested, and cityList keeps the old entries until the response
                        // arrives.
                        case STATE:
                            Location location = tempList.get(position);
                            stateId = "" + location.getLocationId();
                            tv_state.setText(location.getLocationName());
                            cityName = "All Cities";
                            tv_city.setText(cityName);
                            getCitiesByStateID(location.getLocationId());
                            break;
                        case CITY:
                            location = tempList.get(position);
                            cityName = location.getLocationName();
                            tv_city.setText(cityName);
                            break;
                        case JOB_TYPE:
                            location = tempList.get(position);
                            typeName = location.getLocationName();
                            tv_job_type.setText(typeName);
                            break;
                    }
                }
            });
        }
        lv.setAdapter(adapter);
        final CustomEditText et_search = dialogView.findViewById(R.id.adv_et_search_list);
        // Filters as the user types, comparing the search text against the full snapshot each time
        // rather than the already-filtered list.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test. For example, key "ca" keeps
                // "California" and "North Carolina". Names shorter than the key are skipped, since
                // they cannot contain it.
                if (et_search.getText().length() > 0 ) {
                    // An empty source list gives a toast instead of filtering.
                    if (backupList != null && !backupList.isEmpty()) {
                        String searchKey = et_search.getText().toString();
                        int length = searchKey.length();
                        tempList.clear();
                        for (int i = 0; i < backupList.size(); i++) {
                            Location location = backupList.get(i);
                            if (location.getLocationName().length() >= length) {
                                if (location.getLocationName().toLowerCase().contains(searchKey.toLowerCase())) {
                                    tempList.add(location);
                                }
                            }
                        }
                        if (tempList.size() > 0) {
                            tv_no_records.setVisibility(View.GONE);
                        } else {
                            tv_no_records.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // Select-all appears only in the position dialog, and only after more than
                        // three characters are typed: "nurs" shows it, while "nur" hides it.
                        if (what == POSITION) {
                            if (et_search.getText().length() > 3) {
                                bt_selectAll.setVisibility(View.VISIBLE);
                            } else {
                                bt_selectAll.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Cancels the previous toast so repeated keystrokes show only one message.
                        if (toast != null)
                            toast.cancel();
                        toast = Toast.makeText(getActivity(), R.string.no_items_search, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Clearing the search box restores the full snapshot.
                    if (backupList != null) {
                        tempList.clear();
                        tempList.addAll(backupList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
        // The window background is made transparent so only the dialog layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

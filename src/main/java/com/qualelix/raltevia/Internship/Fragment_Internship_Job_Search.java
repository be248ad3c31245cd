/*
 * Lists available internship jobs one page at a time from the AllJobs service. The request uses
 * either default empty filters or a search body passed in the AdvancedSearch argument.
 * setUpJobList is the single fetch path: onCreateView, the Refresh menu item and loadMoreJobs all
 * send request JSON through it, and it appends the results to the adapter's list. After each
 * response the whole list is copied into the static Model.jobList, so reopening the screen without
 * a search shows that cache with no network call. The adapter gets this fragment as its
 * OnLoadMoreJobs callback, and loadMoreJobs relies on a full page ending with an empty placeholder
 * job.
 */
package com.qualelix.raltevia.Internship;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Internship_Job_Search extends Fragment implements View.OnClickListener,OnLoadMoreJobs {
    RecyclerView recyclerView;
    JobSearchAdapter adapter;
    /**
     * Shared by reference with the adapter. Responses append to it, and after a full page its last
     * entry is an empty Job.
     */
    ArrayList<Job> list;
    LinearLayout more_jobs, pd;
    /**
     * True from the start of setUpJobList until its response or error callback finishes. While it
     * is set, loadMoreJobs sends no request.
     */
    boolean isLoadingJSON = false;
    CustomTextView tv_no_jobs, tv_pd_name;
    /**
     * Request body for the current search: either the AdvancedSearch argument or the default
     * filters. loadMoreJobs sends edited copies, so this value keeps its original paging.
     */
    String json = null;
    /**
     * Set only when the screen opens with an AdvancedSearch argument. It turns on the found-jobs
     * count toast in the response.
     */
    boolean fromAdvancedSearch;
    /**
     * Modal dialog used only by loadMoreJobs, separate from the inline pd layout. The callbacks of
     * setUpJobList dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Paging value sent with the next load-more request: the number of real jobs already in the
     * list.
     */
    int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internship_job_search, container, false);
        recyclerView = view.findViewById(R.id.job_search_recycleview);
        progressDialog = new ProgressDialog(getActivity());
        list = new ArrayList<>();
        // Model.jobList is static state shared across instances. Creating it here lets the cache
        // check below read its size.
        if (Model.jobList==null){
            Model.jobList=new ArrayList<Job>();
        }
        setHasOptionsMenu(true);
        DrawerActivity.header.setText(R.string.available_Jobs);
        getActivity().invalidateOptionsMenu();
        more_jobs = view.findViewById(R.id.layout_more_jobs);
        more_jobs.setOnClickListener(this);
        adapter = new JobSearchAdapter(getActivity(), list,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        tv_no_jobs = view.findViewById(R.id.tv_no_jobs);
        tv_pd_name = view.findViewById(R.id.dialog_text);
        pd = view.findViewById(R.id.progress_layout);
        pd.setVisibility(View.GONE);

        if (getArguments() != null && getArguments().containsKey("AdvancedSearch")) {
            json = getArguments().getString("AdvancedSearch");
        }

        // With no search argument, a non-empty cache is shown directly. For example, after two
        // full pages it holds 40 jobs plus the trailing placeholder, and those 41 entries reappear
        // with no request.
        if (json == null) {
            if (Model.jobList.size()>0) {
                list.clear();
                list.addAll(Model.jobList);
                adapter.notifyDataSetChanged();
            } else {
                showProgressDialog(Color.TRANSPARENT, getString(R.string.loading_Jobs));
                // index is still 0 in a new fragment, so this body asks for paging 0.
                json = getDefaultJSON();
                setUpJobList(json);
            }
        } else {
            showProgressDialog(Color.TRANSPARENT, getString(R.string.loading_Jobs));
            // Set before the request is sent, so the response callback sees it and shows the count
            // toast.
            fromAdvancedSearch=true;
            setUpJobList(json);
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                            // The back key always leads to the get-hired screen. Returning true
                            // consumes the event, so the default back handling does not also run.
                            Fragment_GetHired fragment = new Fragment_GetHired();
                            Model.setFragment(getActivity(), fragment, null);
                        return true;
                    }
                }
                return false;
            }
        });

        try{
            // Records a visit to this screen in the local analytics table. A failure is only
            // logged.
            new SQLiteController(getActivity()).insertIntoAnalytics("" + Model.USER_ID, "AVAILABLE JOBS", 38, 1,"",0);

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private String getDefaultJSON() {
        Map<String, String> params = new HashMap<>();
        // paging takes the current index, so a body built after load-more has run starts at that
        // offset.
        params.put("paging", index + "");
        params.put("position", "");
        params.put("experience", "");
        params.put("state", "");
        params.put("city", "");
        params.put("jobtype", "");
        params.put("UserId", "" + Model.USER_ID);
        return new JSONObject(params).toString();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item has no id and is recognised only by this title, which onOptionsItemSelected
        // compares against.
        menu.add("Refresh").setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The match is on the title string, so it must stay identical to the text added in
        // onCreateOptionsMenu.
        if (item.getTitle().toString().equals("Refresh")) {
            refreshJobs();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the list before reloading, because setUpJobList appends. The stored json still
     * carries the paging it was built with, since load-more never writes back into it, so refresh
     * requests that first page again.
     */
    private void refreshJobs() {
        tv_no_jobs.setVisibility(View.GONE);
        showProgressDialog(Color.TRANSPARENT, getString(R.string.loading_Jobs));
        list.clear();
        adapter.notifyDataSetChanged();
        if (json == null) {
            json = getDefaultJSON();
        }
        setUpJobList(json);
    }

    public void setUpJobList(String parms) {
        isLoadingJSON = true;
        // Cancelling any earlier request with this tag means an overlapping older call cannot also
        // append its page to the list.
        VolleyHandler.getInstance(getActivity()).cancelRequest("Fragment_Internship_Job_Search");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://jobservice.example/JobsAPI/Jobs.svc/AllJobs", parms, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may be detached by the time the reply arrives, and getString and
                // Toast need the activity.
                if (getActivity() == null) return;
                try {

                    if (response.getBoolean("Success")) {

                        Job job;
                        ArrayList<Job> templist = new ArrayList<>();
                        JSONArray jobDataArray = response.getJSONArray("AllJobData");

                        for (int i = 0; i < jobDataArray.length(); i++) {
                            job = new Job();
                            JSONObject job_obj = jobDataArray.getJSONObject(i);
                            job.setActive(job_obj.getString("Active"));
                            job.setClientUrl(job_obj.getString("ClientUrl"));
                            job.setCity(job_obj.getString("City"));
                            job.setState(job_obj.getString("State"));
                            job.setCompanyName(job_obj.getString("CompanyName"));
                            job.setExperience(job_obj.getString("Experience"));
                            job.setId(job_obj.getString("JobId"));
                            job.setLocationName(job_obj.getString("Location"));
                            job.setPostedDate(job_obj.getString("Posted_Date"));
                            job.setReqDesignation(job_obj.getString("REQ_Designation"));
                            job.setReqJobDescription(job_obj.getString("REQ_Job_Description"));
                            job.setSkillsDesignation(job_obj.getString("SkillsDesignation"));
                            job.setTypeName(job_obj.getString("TypeName"));
                            job.setUrgent(job_obj.getBoolean("isUrgent"));
                            // The boolean Applied flag becomes apply type 2 when true and 0 when
                            // false.
                            if (job_obj.getBoolean("Applied")) {
                                job.setApplyType(2);
                            } else {
                                job.setApplyType(0);
                            }
                            templist.add(job);
                        }

                        // The count uses only real jobs, taken before any placeholder is added.
                        // For example, 5 results give "5" followed by the Jobs_found text, 1 gives
                        // the one_Job_found text, and 0 gives no_Job_found.
                        if (fromAdvancedSearch) {
                            String message;
                            if (templist.size() == 1) {
                                message = getString(R.string.one_Job_found);
                            } else if (templist.size() > 1) {
                                message = templist.size() + getString(R.string.Jobs_found);
                            } else {
                                message = getString(R.string.no_Job_found);
                            }

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }

                        // A full page gets an empty placeholder item at the end, used as the load-more row
                        if (!templist.isEmpty() && templist.size()>=20) {
                            // With exactly 20 results this makes 21 entries. loadMoreJobs later
                            // removes this last one and requests paging 20.
                            templist.add(new Job());
                        }
                        // Appends rather than replaces, so load-more pages build up in the list.
                        // refreshJobs clears the list beforehand.
                        list.addAll(templist);
                        // The cache mirrors the whole list, placeholder included, so a later start
                        // from the cache can still load more.
                        Model.jobList.clear();
                        Model.jobList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // This check also runs when Success is false, so an unsuccessful first load
                    // shows the no-jobs text.
                    if (list.size() > 0) {
                        tv_no_jobs.setVisibility(View.GONE);
                    } else {
                        tv_no_jobs.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The error toast ends with the raw response text.
                    Toast.makeText(getActivity(), getString(R.string.error_loading_Jobs) + response, Toast.LENGTH_LONG).show();
                }
                // Reached after both a parsed response and a parse failure, so the loading flag
                // and both progress indicators are reset in either case.
                pd.setVisibility(View.GONE);
                isLoadingJSON = false;
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.unable_load_job_list), Toast.LENGTH_SHORT).show();
                pd.setVisibility(View.GONE);
                isLoadingJSON = false;
                progressDialog.dismiss();
            }
        });

        // A 20-second timeout with zero retries, so a slow or failed request reports one error.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The same tag is cancelled at the start of every call, which keeps at most one job
        // request queued from here.
        request.setTag("Fragment_Internship_Job_Search");
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }


    /**
     * Shows the inline progress layout with the given background colour and text. This is separate
     * from the modal progressDialog.
     */
    private void showProgressDialog(int color, String text) {
        pd.setBackgroundColor(color);
        pd.setVisibility(View.VISIBLE);
        tv_pd_name.setText(text);
    }

    @Override
    public void onClick(View v) {

        // Handler for the more_jobs layout. It opens advanced search only when a connection is
        // reported.
        if (Model.isConnectedToInternet(getActivity(), true)) {
            Fragment_Advanced_Search fragment_advanced_search = new Fragment_Advanced_Search();
            Model.setFragment(getActivity(), fragment_advanced_search, "Fragment_Advanced_Search");
        }

    }

    /**
     * Called back by the adapter. It assumes the last list entry is the empty placeholder job.
     */
    @Override
    public void loadMoreJobs() {
        try{
            // The non-cancelable dialog is shown even when a load is already running. The
            // callbacks of that running load then dismiss it.
            progressDialog.setMessage("Loading Jobs...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (json == null) {
                json = getDefaultJSON();
            }
            if (!isLoadingJSON) {
                if (list == null) {
                    list = Model.jobList;
                }
                // Removing the placeholder lets index count only real jobs. For example, 20 jobs
                // plus the placeholder is 21 entries, 20 after removal, so paging 20 is sent.
                list.remove(list.size() -1);
                index = list.size();
                try {
                    // A copy of json is edited so the stored body keeps its original paging for
                    // refreshJobs.
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.put("paging", index + "");
                    setUpJobList(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No request was sent here, so the dialog is dismissed at once instead of
                    // waiting for a callback.
                    progressDialog.dismiss();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any other failure also hides both indicators, so the screen is not left blocked by
            // the modal dialog.
            pd.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

    }


}

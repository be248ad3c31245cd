/*
 * Shows the signed-in user's job applications and their current stage in a list, fetched from the
 * CandidateStatusBinding service. onCreateView builds the views and an adapter over an empty list,
 * then starts getAppliedJobList. That method's callback refills the same list object in place and
 * notifies the adapter, so the list must not be replaced with a new one. The request carries the
 * tag "JobStatus", which the back-key listener uses to cancel it. A button on the empty-state
 * layout opens the internship job search, and the home menu item opens the get-hired screen.
 */
package com.qualelix.raltevia.Internship;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Model.CandidateStatus;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Applied_Job_Status extends Fragment {
    RecyclerView recyclerView;
    AppliedJobAdapter adapter;
    /**
     * Shared by reference with the adapter. getAppliedJobList clears it and refills it in place.
     */
    ArrayList<CandidateStatus> list;
    /**
     * Loading layout for the status request. Both the success and the error callbacks hide it.
     */
    LinearLayout pd;
    SharedPreferences sp;
    CustomButton bt_search_jobs;
    LinearLayout no_jobs_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applied_job, container, false);
        recyclerView = view.findViewById(R.id.applied_job_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        ((CustomTextView) view.findViewById(R.id.dialog_text)).setText(R.string.loading_jobs_status);
        pd = view.findViewById(R.id.progress_layout);
        pd.setBackgroundColor(Color.TRANSPARENT);
        // Without this call, Android does not invoke onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        // DrawerActivity.header is a static view in the host activity, so this sets the title that
        // the drawer screen shows.
        DrawerActivity.header.setText(R.string.jobs_status);
        no_jobs_layout = view.findViewById(R.id.layout_aj_no_jobs);
        bt_search_jobs = view.findViewById(R.id.bt_aj_search_jobs);
        bt_search_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_Internship_Job_Search fragment = new Fragment_Internship_Job_Search();
                Model.setFragment(getActivity(),fragment,null);
            }
        });
        // The list and adapter must exist before getAppliedJobList runs, because its callback
        // writes into both.
        list=new ArrayList<>();
        adapter=new AppliedJobAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        getAppliedJobList();

        try {
            // Records a visit to this screen in the local analytics table. A failure here is only
            // logged, so the screen still opens.
            new SQLiteController(getActivity()).insertIntoAnalytics("" + Model.USER_ID, "JOB STATUS", 39, 1,"",0);

        }catch (Exception e){
            e.printStackTrace();
        }
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancelling by the same tag set on the request stops Volley from
                        // delivering its callbacks after the user leaves.
                        VolleyHandler.getInstance(getActivity()).cancelRequest("JobStatus");
                    }
                }
                // Returning false leaves the back press unconsumed, so normal back navigation
                // still runs after the cancel.
                return false;
            }
        });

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
        if (item.getItemId() == R.id.home_menu) {
            Fragment_GetHired fragment = new Fragment_GetHired();
            Model.setFragment(getActivity(), fragment, "Fragment_GetHired");
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Posts the user id as a JSON body. On success it turns each CandidateApplied entry into a
     * CandidateStatus with six string fields.
     */
    public void getAppliedJobList(){
        Map<String,String> parms = new HashMap<>();
        parms.put("UserId",""+ Model.USER_ID);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, "https://jobservice.example/JobsAPI/Jobs.svc/CandidateStatusBinding", new JSONObject(parms), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing first makes a repeated call replace the entries rather than append to
                // them.
                list.clear();
                pd.setVisibility(View.GONE);
                try{
                    if(response.getBoolean("Success")){
                        JSONArray array=response.getJSONArray("CandidateApplied");
                        for (int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);
                            CandidateStatus status=new CandidateStatus();
                            status.setClientName(obj.getString("ClientName"));
                            status.setEmailId(obj.getString("EmailId"));
                            status.setMobileNumber(obj.getString("MobileNumber"));
                            status.setName(obj.getString("Name"));
                            status.setRequirementId(obj.getString("RequirementId"));
                            status.setStage(obj.getString("Stage"));
                            list.add(status);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // This check also runs when Success is false. The list was just cleared, so in
                    // that case the no-jobs layout is shown.
                    if (list.size()>0){
                        no_jobs_layout.setVisibility(View.GONE);
                    }else {
                        no_jobs_layout.setVisibility(View.VISIBLE);
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The fragment may already be detached when the error arrives, and without an
                // activity the toast cannot be created.
                if (getActivity() == null) return;
                pd.setVisibility(View.GONE);
                Toast.makeText(getActivity(),R.string.unable_load_job_status, Toast.LENGTH_SHORT).show();
            }
        });

        // A 20-second timeout with zero retries: a failed request reports one error instead of
        // being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag must match the one cancelled in the back-key listener.
        request.setTag("JobStatus");
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

}

/*
 * Shows the details of one job passed in as the "Job" parcelable argument and lets the user apply
 * for it. A click on the apply button first checks placement eligibility in the local SQLite
 * database. An ineligible user gets a dialog that leads to the payment screen. An eligible user
 * with an unapplied job (applyType 0) gets a Volley POST of JobId and CandidateId to the apply
 * endpoint. On success the job is marked applyType 2 and written back into the shared
 * Model.jobList. The Back key returns to the job search or to the GetHired screen, depending on
 * the "fromHome" argument.
 */
package com.qualelix.raltevia.Internship;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_Job_Details extends Fragment implements View.OnClickListener {

    /**
     * Read by initialize, the apply-click path and the network callback; its applyType drives the
     * button, with 2 shown as applied and 0 as the only value that lets a request be sent.
     */
    Job job;
    SQLiteHandler dbHandler;
    CustomProgressDialog pd;
    CustomTextView bt_apply;
    AlertDialog alertDialog;
    /**
     * True when the GetHiredJobsAdapter opened this screen; it stays false when the argument is
     * absent, and Back then returns to the job search instead of GetHired.
     */
    boolean fromHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_details,container,false);
        setHasOptionsMenu(true);
        // The header is a static view on DrawerActivity, so each fragment sets the shared title
        // text itself.
        DrawerActivity.header.setText(R.string.job_details);
        // Forces onCreateOptionsMenu to run again so this fragment's home item is shown.
        getActivity().invalidateOptionsMenu();

        if (getArguments() != null) {
            job = getArguments().getParcelable("Job");
        }

        if(getArguments().containsKey("fromHome")){
            fromHome = getArguments().getBoolean("fromHome");
        }

        initialize(view);
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is acted on only at key release; returning true consumes it, so the
                // activity's own back handling does not also run.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if(!fromHome) {
                        Fragment_Internship_Job_Search fragment = new Fragment_Internship_Job_Search();
                        Model.setFragment(getActivity(), fragment, null);
                    }else {
                        Fragment_GetHired fragment = new Fragment_GetHired();
                        Model.setFragment(getActivity(), fragment, null);
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void initialize(View view){
        pd = new CustomProgressDialog(getActivity());
        pd.setMessage(getString(R.string.collecting_your_details));
        pd.setCancelable(false);
        bt_apply = view.findViewById(R.id.bt_job_det_apply);
        bt_apply.setOnClickListener(this);
        // Only 2 shows the grey "applied" state; any other value shows the accent "apply" text, so
        // for example applyType 1 shows Apply yet a click only toasts "already applied".
        if(job.getApplyType() == 2){
            bt_apply.setText(getString(R.string.applied));
            bt_apply.setBackgroundColor(getActivity().getResources().getColor(R.color.rolling_stone));
        }else {
            bt_apply.setText(getString(R.string.apply));
            bt_apply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        }

        dbHandler = new SQLiteHandler(getActivity());


        CustomTextView tv_desig = view.findViewById(R.id.job_det_designation);
        CustomTextView tv_type = view.findViewById(R.id.job_det_type);
        CustomTextView tv_company = view.findViewById(R.id.job_det_company);
        CustomTextView tv_location = view.findViewById(R.id.job_det_location);
        CustomTextView tv_exp = view.findViewById(R.id.job_det_exp);
        CustomTextView tv_skills = view.findViewById(R.id.job_det_skills);
        CustomTextView tv_description = view.findViewById(R.id.job_det_description);


        tv_desig.setText(job.getReqDesignation());
        tv_type.setText(job.getTypeName());
        tv_company.setText(job.getCompanyName());
        tv_location.setText(job.getLocationName());
        tv_exp.setText(job.getExperience());
        tv_description.setText(job.getReqJobDescription());
        // A skills value that is null, empty or the literal text "null" (case-insensitive) is
        // shown as "not mentioned".
        if(job.getSkillsDesignation() != null && job.getSkillsDesignation().length() > 0 && !job.getSkillsDesignation().equalsIgnoreCase("null")) {
            tv_skills.setText(job.getSkillsDesignation());
        }else {
            tv_skills.setText(R.string.not_mentioned);
        }

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu,menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item always goes to the job search, whatever fromHome says.
        if(item.getItemId() == R.id.home_menu){
            Fragment_Internship_Job_Search fragment = new Fragment_Internship_Job_Search();
            Model.setFragment(getActivity(),fragment,null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.bt_job_det_apply){
            // Eligibility comes from the local database, so an ineligible user never triggers a
            // network call.
            boolean hasELSP = dbHandler.isEnrolledCourseEligibleForPlacement();
            if(hasELSP){
                proceedToApplyForJob();
            }else {
                showNotEligible();
            }
        }

    }

    private void proceedToApplyForJob(){

        // Only an unapplied job (0) sends a request; any other value just shows a toast.
        if(job.getApplyType() == 0){
            HashMap<String, String> params = new HashMap<>();
            params.put("JobId", job.getId());
            // The params map holds strings only, so USER_ID is concatenated with "" to become one.
            params.put("CandidateId", Model.USER_ID +"");
            applyForJob(params);
        }else {
            Toast.makeText(getActivity(), R.string.already_applied_this_sjob,Toast.LENGTH_SHORT).show();
        }

    }

    private void showNotEligible() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.job_not_eligible);

        builder.setPositiveButton(getActivity().getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Proceed dismisses the dialog, then opens the payment activity with a custom
                // enter/exit animation pair.
                Intent intent = new Intent(getActivity(), ELSPPaymentActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activity_open_scale,R.animator.activity_close_translate);
            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }






    /**
     * Sends the apply request built by proceedToApplyForJob and updates the button and shared list
     * from the JSON reply.
     */
    public void applyForJob(HashMap<String, String> params){

        // The button reads "applied" before the reply arrives; the parse-failure and network-error
        // paths set it back to "apply".
        bt_apply.setText(getString(R.string.applied));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://jobs-api.example/JobsAPI/Jobs.svc/ApplyJob",
                new JSONObject(params), new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the callback stops before using resources or toasts.
                if (getActivity() == null) return;
                try {
                    boolean isSuccess = response.getBoolean("isSuccess");
                    if(isSuccess){
                        Toast.makeText(getActivity(),R.string.applied_job_successfully,Toast.LENGTH_SHORT).show();
                        bt_apply.setText(getString(R.string.applied));
                        bt_apply.setBackgroundColor(getActivity().getResources().getColor(R.color.rolling_stone));
                        // The success path marks the local copy applied, then replaces the
                        // matching entry in Model.jobList. indexOf relies on Job's equals, and
                        // when it returns -1 the list is left unchanged.
                        if(job != null) job.setApplyType(2);
                        if(job != null && Model.jobList != null) {
                            int index = Model.jobList.indexOf(job);
                            if (index >= 0) Model.jobList.set(index, job);
                        }
                    }else {
                        // On a false isSuccess, the server's "Message" text is shown as is.
                        Toast.makeText(getActivity(), response.getString("Message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    bt_apply.setText(getString(R.string.apply));

                }

            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),R.string.unable_apply_job,Toast.LENGTH_SHORT).show();
                bt_apply.setText(getString(R.string.apply));
            }
        });
        // A 20000 ms timeout with 0 retries sends the POST once; a timeout goes straight to the
        // error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(req);
    }
}

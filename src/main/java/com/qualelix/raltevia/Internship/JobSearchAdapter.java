/*
 * Shows job search results in a RecyclerView: each entry with an id is drawn as a job card, and an
 * entry without an id becomes a load-more row that calls back into the search fragment. Tapping a
 * card opens a job details fragment with the Job passed as a parcel. The apply button checks
 * placement eligibility in the local database, then either posts an application through the shared
 * Volley queue or offers a payment screen. Each job's apply type drives its button: it moves from
 * 0 to 1 when the request is queued, then to 2 on success or back to 0 on any failure, and every
 * change is followed by a full rebind.
 */
package com.qualelix.raltevia.Internship;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JobSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Backing list owned by the caller. The adapter replaces entries in it as apply state changes,
     * and each row's kind is read from the entry itself (see getItemViewType), so the list order
     * decides where the load-more row appears.
     */
    ArrayList<Job> list;
    CustomProgressDialog pd;
    SQLiteHandler dbHandler;
    /**
     * Set from the search fragment passed to the constructor, which therefore implements
     * OnLoadMoreJobs; it is invoked only when the load-more row is tapped.
     */
    OnLoadMoreJobs onLoadMoreJobs;

    /**
     * mContext must be an Activity, because the click handlers and the dialog below cast it to
     * switch fragments and start activities.
     */
    public JobSearchAdapter(Context mContext,ArrayList<Job> list,Fragment_Internship_Job_Search onLoadMoreJobs){
        this.mContext=mContext;
        this.list=list;
        this.onLoadMoreJobs = onLoadMoreJobs;
        dbHandler=new SQLiteHandler(mContext);
        pd=new CustomProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.collecting_your_details));
        pd.setCancelable(false);
    }

    /**
     * View lookups for one job card, done once per inflated view so that binding only sets text,
     * colours and visibility.
     */
    public static class JobHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_roll, tv_type_name, tv_location, tv_experience, tv_company, bt_view,bt_apply;
        CardView jobs_card;
        LinearLayout color_layout;
        ImageView iv_urgent;
        public JobHolder(View v) {
            super(v);
            tv_roll = v.findViewById(R.id.job_search_roll);
            tv_type_name = v.findViewById(R.id.job_search_typename);
            tv_location = v.findViewById(R.id.job_search_location);
            tv_experience = v.findViewById(R.id.job_search_experience);
            bt_view = v.findViewById(R.id.job_search_bt_view);
            bt_apply = v.findViewById(R.id.job_search_bt_apply);
            jobs_card = v.findViewById(R.id.jobs_card);
            color_layout = v.findViewById(R.id.job_color_layout);
            iv_urgent = v.findViewById(R.id.iv_urgent);
        }
    }
    /**
     * Holder for the load-more row; its click listener is attached when the holder is created.
     */
    public static class LoadMoreHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_load_more;
        public LoadMoreHolder(View v){
            super(v);
            tv_load_more = v.findViewById(R.id.tv_load_more_jobs);
        }
    }

    /**
     * Builds the holder for view type 1 (job) or 2 (load more), matching getItemViewType, and
     * attaches click listeners once here instead of on every bind. The listeners read
     * holder.getAdapterPosition() at click time, so a recycled holder acts on the job it currently
     * shows rather than the one it was created for.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (i) {
            case 1:
                View view = inflater.inflate(R.layout.inflate_job_search, viewGroup, false);
                final JobHolder holder = new JobHolder(view);
                // The View button and the card do the same thing: they wrap the tapped Job in a
                // bundle under the "Job" key and swap in the details fragment through
                // Model.setFragment.
                holder.bt_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Job job = list.get(holder.getAdapterPosition());
                        Fragment fragment = new Fragment_Job_Details();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Job", job);
                        fragment.setArguments(bundle);
                        Model.setFragment((Activity) mContext, fragment, "Fragment_Job_Details");
                    }
                });
                holder.jobs_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Job job = list.get(holder.getAdapterPosition());
                        Fragment fragment = new Fragment_Job_Details();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Job", job);
                        fragment.setArguments(bundle);
                        Model.setFragment((Activity) mContext, fragment, "Fragment_Job_Details");
                    }
                });
                holder.bt_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Eligibility comes from local SQLite data, so the choice between applying
                        // and showing the payment prompt needs no network call.
                        if (dbHandler.isEnrolledCourseEligibleForPlacement()) {
                            proceedToApplyForJob(holder.getAdapterPosition());
                        }else{
                            showNotEligible();
                        }
                    }
                });
                return holder;
            case 2:
                View v = inflater.inflate(R.layout.inflate_load_more_jobs, viewGroup, false);
                LoadMoreHolder loadMoreHolder = new LoadMoreHolder(v);
                loadMoreHolder.tv_load_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fragment fetches the next page; this adapter does not append rows
                        // itself.
                        onLoadMoreJobs.loadMoreJobs();
                    }
                });
                return loadMoreHolder;
            default:
                return null;
        }
    }

    /**
     * Looks up the Job for both row kinds, then either fills a job card or resets the load-more
     * label.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Job job = list.get(position);
        if (holder.getItemViewType()==1) {
            JobHolder jobHolder = (JobHolder) holder;
            jobHolder.tv_roll.setText(job.getReqDesignation());
            jobHolder.tv_type_name.setText(job.getTypeName());
            jobHolder.tv_location.setText(job.getLocationName());
            jobHolder.tv_experience.setText(job.getExperience());

            // Urgent jobs show the urgent icon and a sunflower band. Both branches set visibility
            // and colour explicitly because holders are recycled and would otherwise keep the
            // previous job's look.
            if(job.isUrgent()){
                jobHolder.iv_urgent.setVisibility(View.VISIBLE);
                jobHolder.color_layout.setBackgroundColor(mContext.getResources().getColor(R.color.sunflower));
            }else{
                jobHolder.iv_urgent.setVisibility(View.GONE);
                jobHolder.color_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // Apply type picks the button label and colour: 0 is apply in the accent colour, 1 is
            // applying, 2 is applied. Any other value leaves whatever the recycled holder showed
            // last.
            switch (job.getApplyType()) {
                case 0:
                    jobHolder.bt_apply.setText(mContext.getString(R.string.apply));
                    jobHolder.bt_apply.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    break;
                case 1:
                    jobHolder.bt_apply.setText(mContext.getString(R.string.applying));
                    jobHolder.bt_apply.setBackgroundColor(mContext.getResources().getColor(R.color.gossamer));
                    break;
                case 2:
                    jobHolder.bt_apply.setText(mContext.getString(R.string.applied));
                    jobHolder.bt_apply.setBackgroundColor(mContext.getResources().getColor(R.color.rolling_stone));
                    break;
            }
        }else if(holder.getItemViewType()==2){
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder)holder;
            loadMoreHolder.tv_load_more.setText(R.string.load_more);
        }
    }
    /**
     * Only a job in state 0 is sent. The request is queued first, then the job is marked 1 and the
     * list redrawn, so the button shows the in-progress label until a response arrives. Example:
     * tapping apply at position 3 with type 0 posts the request and rebinds that card as type 1,
     * and a second tap then only shows the already-applied toast.
     */
    private void proceedToApplyForJob(final int pos) {
        final Job job = list.get(pos);
        if (job.getApplyType() == 0) {

            applyForJob(job, pos);
            job.setApplyType(1);
            list.set(pos, job);
            notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, R.string.already_applied_this_job, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Holds the most recent not-eligible dialog; each call to showNotEligible replaces it.
     */
    AlertDialog ad;

    /**
     * Offers two choices: proceed, which opens the payment activity with a custom open/close
     * animation, or dismiss. The cast in the positive handler assumes mContext is an Activity.
     */
    private void showNotEligible(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.job_not_eligible);
        builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(mContext, ELSPPaymentActivity.class);
                mContext.startActivity(i);
                ((Activity) mContext).overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
            }
        });
        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad = builder.create();
        ad.show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    // The empty placeholder job (no id) that a full page of results ends with is the "load more" row
    @Override
    public int getItemViewType(int position) {
        // Codes 1 and 2 here are the same ones that onCreateViewHolder and onBindViewHolder switch
        // on.
        if (list.get(position).getId() != null) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Posts the application as a JSON body with JobId and the current user's id as a string, then
     * settles the job's apply type from the reply. The caller has already set the job to 1. A
     * response with isSuccess true makes it 2, while isSuccess false, a parse exception or a
     * network error resets it to 0 so the user can try again. Volley delivers these callbacks on
     * the main thread, so they can touch the list and call notifyDataSetChanged directly.
     */
    public void applyForJob(final Job job, final int pos) {
        final String url = "https://careers.example/JobsAPI/Jobs.svc/ApplyJob";
        HashMap<String, String> params = new HashMap<>();
        params.put("JobId", job.getId());
        params.put("CandidateId", "" + Model.USER_ID);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("isSuccess")) {
                                Toast.makeText(mContext, R.string.applied_job_successfully, Toast.LENGTH_SHORT).show();
                                if (job != null) {
                                    job.setApplyType(2);
                                    list.set(pos, job);
                                    // Model.jobList is a separate static copy of jobs. The same
                                    // Job is found there with indexOf, which relies on Job's
                                    // equals, and written back so that copy carries the new state
                                    // too.
                                    if (Model.jobList != null) {
                                        int posi = Model.jobList.indexOf(job);
                                        if (posi >= 0) Model.jobList.set(posi, job);
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, R.string.unable_apply_job, Toast.LENGTH_SHORT).show();
                                if (job != null) {
                                    job.setApplyType(0);
                                    list.set(pos, job);
                                    if (Model.jobList != null) {
                                        int posi = Model.jobList.indexOf(job);
                                        Model.jobList.set(posi, job);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            job.setApplyType(0);
                            list.set(pos, job);
                        }
                        // Redraws after either outcome so the button leaves the applying label.
                        notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, R.string.unable_apply_job, Toast.LENGTH_SHORT).show();
                        job.setApplyType(0);
                        list.set(pos, job);
                        notifyDataSetChanged();
                    }
                });
        // One attempt with a 20 second timeout. With zero retries Volley never resends the POST,
        // so a slow server is not sent the same application twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

}

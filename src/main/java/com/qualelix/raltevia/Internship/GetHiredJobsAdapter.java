/*
 * Feeds the GetHired job list to a RecyclerView with two row types. Every position but the last is
 * a job row, and the last position is a "view more jobs" row. Job rows open Fragment_Job_Details
 * with the chosen Job and fromHome set to true, so Back there returns to GetHired. The view-more
 * row opens the advanced search, but only after the internet check passes. Click listeners are
 * attached once when a holder is created and look up the job by the holder's current adapter
 * position.
 */
package com.qualelix.raltevia.Internship;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

public class GetHiredJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int JOBS_LIST = 1;
    private static final int VIEW_MORE_JOBS = 2;
    Context mContext;
    ArrayList<Job> jobsList;
    CustomProgressDialog pd;
    AlertDialog alertDialog;

    /**
     * The caller's list is stored by reference, so later changes to it show on the next adapter
     * refresh.
     */
    public GetHiredJobsAdapter(Context mContext, ArrayList<Job> jobsList){
        this.mContext = mContext;
        this.jobsList = jobsList;
        pd = new CustomProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.collecting_your_details));
        pd.setCancelable(false);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == JOBS_LIST) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.inflate_get_hired_job, parent, false);
            final GetHiredJobsHolder holder = new GetHiredJobsHolder(v);
            // The button and the whole row card run identical code, so a tap on either opens the
            // same details screen.
            holder.hired_job_bt_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at creation, so a recycled
                    // holder opens the job it currently shows.
                    Job job = jobsList.get(holder.getAdapterPosition());
                    Fragment fragment = new Fragment_Job_Details();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("Job", job);
                    // Tells Fragment_Job_Details to send Back to the GetHired screen instead of
                    // the job search.
                    arguments.putBoolean("fromHome", true);
                    fragment.setArguments(arguments);
                    // The cast requires this adapter to be built with an Activity context.
                    Model.setFragment((Activity) mContext, fragment, "Fragment_Job_Details");
                }
            });

            holder.get_hired_job_relative_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Job job = jobsList.get(holder.getAdapterPosition());
                    Fragment fragment = new Fragment_Job_Details();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("Job", job);
                    arguments.putBoolean("fromHome", true);
                    fragment.setArguments(arguments);
                    Model.setFragment((Activity) mContext, fragment, "Fragment_Job_Details");
                }
            });
            return holder;
        }else {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.inflate_get_hired_more_jobs, parent, false);
            GetHiredMoreJobsHolder holder = new GetHiredMoreJobsHolder(v);
            holder.tv_get_hired_view_more_jobs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when Model.isConnectedToInternet returns true;
                    // otherwise the tap does nothing further here.
                    if(Model.isConnectedToInternet(mContext,true)) {
                        Fragment_Advanced_Search fragment = new Fragment_Advanced_Search();
                        Model.setFragment((Activity) mContext,fragment,"Fragment_Advanced_Search");
                    }
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view-more row has nothing to bind, so only job holders are filled.
        if(holder instanceof GetHiredJobsHolder) {
            GetHiredJobsHolder jobHolder = (GetHiredJobsHolder) holder;
            Job job = jobsList.get(position);
            jobHolder.tv_hired_job_type.setText(job.getReqDesignation());
            jobHolder.tv_hired_job_location.setText(job.getLocationName());
            jobHolder.tv_hired_job_experience.setText(job.getExperience());
            jobHolder.tv_hired_job_active.setText(job.getDate());
            // The "hot" icon is set both ways because recycled rows may carry the previous job's
            // visibility.
            if(job.isUrgent()){
                jobHolder.hired_job_iv_hot.setVisibility(View.VISIBLE);
            }else {
                jobHolder.hired_job_iv_hot.setVisibility(View.GONE);
            }
        }
    }

    // The last position holds the "view more jobs" entry instead of a job.
    @Override
    public int getItemViewType(int position) {
        // With a list of 5, positions 0–3 are jobs and position 4 is the view-more row, so the Job
        // stored at index 4 is never displayed; a list of 1 shows only the view-more row.
        if(position == (jobsList.size()-1)){
            return VIEW_MORE_JOBS;
        }else {
            return JOBS_LIST;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the view-more row because that row takes the last list slot rather
        // than an extra one.
        return jobsList.size();
    }

    /**
     * Holds the views of one job row; the layout, location and roll containers are looked up but
     * never set in this adapter.
     */
    public class GetHiredJobsHolder extends RecyclerView.ViewHolder{

        RelativeLayout get_hired_job_relative_layout;
        LinearLayout job_search_roll_ll,ll_hired_job_location;
        CustomTextView tv_hired_job_type,tv_hired_job_location,tv_hired_job_experience,tv_hired_job_active;
        AppCompatButton hired_job_bt_view;
        AppCompatImageView hired_job_iv_hot;

        public GetHiredJobsHolder(View itemView) {
            super(itemView);
            get_hired_job_relative_layout = itemView.findViewById(R.id.get_hired_job_relative_layout);
            job_search_roll_ll = itemView.findViewById(R.id.job_search_roll_ll);
            ll_hired_job_location = itemView.findViewById(R.id.ll_hired_job_location);
            tv_hired_job_type = itemView.findViewById(R.id.tv_hired_job_type);
            tv_hired_job_location = itemView.findViewById(R.id.tv_hired_job_location);
            tv_hired_job_experience = itemView.findViewById(R.id.tv_hired_job_experience);
            tv_hired_job_active = itemView.findViewById(R.id.tv_hired_job_active);
            hired_job_bt_view = itemView.findViewById(R.id.hired_job_bt_view);
            hired_job_iv_hot = itemView.findViewById(R.id.hired_job_iv_hot);
        }
    }

    /**
     * Holds the single clickable container of the view-more row.
     */
    public class GetHiredMoreJobsHolder extends RecyclerView.ViewHolder{

        LinearLayout tv_get_hired_view_more_jobs;


        public GetHiredMoreJobsHolder(View itemView) {
            super(itemView);

            tv_get_hired_view_more_jobs = itemView.findViewById(R.id.tv_get_hired_view_more_jobs);
        }
    }
}

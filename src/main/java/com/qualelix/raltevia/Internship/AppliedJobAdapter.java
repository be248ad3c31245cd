/*
 * Feeds a RecyclerView from a list of CandidateStatus records. onCreateViewHolder inflates the
 * inflate_applied_job row and keeps its three text views in an AppliedJobHolder. onBindViewHolder
 * copies the client name, requirement id and stage of the record at each position into those
 * views. The adapter stores a reference to the caller's list, so later changes to that list appear
 * only after the adapter is notified.
 */
package com.qualelix.raltevia.Internship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.CandidateStatus;

import java.util.ArrayList;

/**
 * Lists the jobs the candidate applied for, with the company and the stage each application has reached.
 */
public class AppliedJobAdapter extends RecyclerView.Adapter<AppliedJobAdapter.AppliedJobHolder> {

    Context mContext;
    ArrayList<CandidateStatus> list;

    public AppliedJobAdapter(Context context, ArrayList<CandidateStatus> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public AppliedJobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.inflate_applied_job, parent, false);
        return new AppliedJobHolder(view);
    }

    @Override
    public void onBindViewHolder(AppliedJobHolder holder, int position) {
        CandidateStatus status = list.get(position);
        holder.tv_company.setText(status.getClientName());
        holder.tv_requirement.setText(status.getRequirementId());
        holder.tv_stage.setText(status.getStage());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its current size is read on every call.
        return list.size();
    }

    /**
     * The holder is static so it keeps no reference to the adapter, and each row's views are
     * looked up once here rather than on every bind.
     */
    public static class AppliedJobHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_company, tv_requirement, tv_stage;

        public AppliedJobHolder(View itemView) {
            super(itemView);
            tv_company = itemView.findViewById(R.id.tv_aj_company);
            tv_requirement = itemView.findViewById(R.id.tv_aj_requirement);
            tv_stage = itemView.findViewById(R.id.tv_aj_stage);
        }
    }
}

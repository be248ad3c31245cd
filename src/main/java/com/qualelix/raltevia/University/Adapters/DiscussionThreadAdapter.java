/*
 * Binds each DiscussionThread in the supplied list to one recycler_item_discussion_thread row,
 * showing who added the entry, its comments text and its update time. The holder looks up its
 * three text views once when the row is inflated, and onBindViewHolder only sets their text, so a
 * recycled row is fully refilled for its new position. The adapter keeps the caller's list
 * reference, so later changes to that list appear only after the caller notifies the adapter.
 */
package com.qualelix.raltevia.University.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.University.Bean.DiscussionThread;

import java.util.ArrayList;

public class DiscussionThreadAdapter extends RecyclerView.Adapter<DiscussionThreadAdapter.RecyclerViewHolder> {

    /**
     * Shared with the caller by reference; getItemCount and onBindViewHolder read it directly.
     */
    ArrayList<DiscussionThread> discussionThreadArrayList;
    Context mContext;

    public DiscussionThreadAdapter(Context mContext, ArrayList<DiscussionThread> discussionThreadArrayList)
    {
        this.mContext = mContext;
        this.discussionThreadArrayList = discussionThreadArrayList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_discussion_thread,parent,false);

        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        DiscussionThread discussionThread = discussionThreadArrayList.get(position);

        holder.addedByTv.setText(discussionThread.getAddedBy());
        holder.commentsTv.setText(discussionThread.getComments());
        // Every bind overwrites all three fields, so no text from the row's previous item survives
        // recycling.
        holder.cardDateTv.setText(discussionThread.getTicketUpdateDatetime());

    }

    @Override
    public int getItemCount() {
        return discussionThreadArrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only delegates to the superclass and adds no behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        CustomTextView addedByTv, commentsTv, cardDateTv;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            addedByTv = itemView.findViewById(R.id.added_by_tv);
            commentsTv = itemView.findViewById(R.id.comments_tv);
            cardDateTv = itemView.findViewById(R.id.card_date_tv);

        }
    }
}

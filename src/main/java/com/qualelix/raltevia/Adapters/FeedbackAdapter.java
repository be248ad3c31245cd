/*
 * Lists live-stream feedback parameters, each with a rating bar, and writes every rating change
 * back into the list's own objects. The caller can read the chosen ratings from the same list it
 * passed in; binding restores each row's stored rating when holders are recycled.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.LiveStreamFeedback;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder>
{
    Context mContext;
    ArrayList<LiveStreamFeedback> list;

    public FeedbackAdapter(Context mContext, ArrayList<LiveStreamFeedback> list)
    {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public FeedbackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inflate_rating_list, parent, false);

        final FeedbackHolder holder = new FeedbackHolder(view);
        // setRating in onBindViewHolder also fires this listener, with fromUser false, which
        // stores the same rating again.
        holder.rb_rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int pos = holder.getAdapterPosition();
                LiveStreamFeedback feedback = list.get(pos);
                feedback.setRating(rating);
                // The setter has already updated the object, so this puts the same reference back
                // at the same index.
                list.set(pos,feedback);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FeedbackHolder holder, int position) {
        // Reads through the holder's adapter position instead of the position argument.
        LiveStreamFeedback feedback = list.get(holder.getAdapterPosition());
        // A recycled holder still shows its previous row's stars, so the row's own rating is bound
        // too (an unset -1 shows no stars).
        holder.tv_title.setText(feedback.getFeedbackParam());
        holder.rb_rate.setRating(feedback.getRating());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class FeedbackHolder extends RecyclerView.ViewHolder{
        CustomTextView tv_title;
        AppCompatRatingBar rb_rate;

        public FeedbackHolder(View view)
        {
            super(view);
            tv_title = view.findViewById(R.id.tv_fb_title);
            rb_rate = view.findViewById(R.id.rb_feedback);
        }
    }



}

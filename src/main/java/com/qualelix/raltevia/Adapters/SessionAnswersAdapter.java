/*
 * Lists numbered question and answer pairs, with each answer shown in two lines until its row's
 * more control is tapped. Each QuestionAnswer item stores its expanded and should-animate flags,
 * so a recycled holder takes its look from the item it is bound to. A tap flips the item's state
 * and rebinds the list. The bind step then sets the line limit and sets or animates the icon's
 * rotation.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.QuestionAnswer;

import java.util.ArrayList;

public class SessionAnswersAdapter extends RecyclerView.Adapter<SessionAnswersAdapter.SessionAnswerHolder> {

    ArrayList<QuestionAnswer> list;
    Context mContext;

    public SessionAnswersAdapter(Context context, ArrayList<QuestionAnswer> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public SessionAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inflate_qna_answers,parent,false);
        final SessionAnswerHolder holder = new SessionAnswerHolder(itemView);

        // The listener is attached once, when the holder is created, and reads the holder's
        // current adapter position on each tap, because the same holder is rebound to other rows.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                QuestionAnswer item = list.get(position);
                // The line limit is applied right away from the old state before that state is
                // flipped. The rebind that follows sets the same limit again.
                if(item.isExpanded())
                    holder.tv_answer.setMaxLines(2);
                else
                    holder.tv_answer.setMaxLines(Integer.MAX_VALUE);
                item.setExpanded(!item.isExpanded());
                item.setShouldAnimate(true);
                list.set(position,item);
                // Rebinding every row runs onBindViewHolder for this row while its animate flag is
                // set, and that plays the icon turn.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SessionAnswerHolder holder, int position) {
        QuestionAnswer item = list.get(position);
        // The label is the question string followed by the 1-based row number, so position 0 gets
        // "1".
        String ind = (position+1)+"";
        holder.tv_qLabel.setText(mContext.getString(R.string.question)+ind);
        holder.tv_ques.setText(item.getQuestion());
        holder.tv_answer.setText(item.getAnswer());
        holder.tv_answer.setMaxLines(item.isExpanded() ? Integer.MAX_VALUE : 2);

        // The icon turns to 180 degrees for an expanded row and back to 0 for a collapsed one, from
        // the row's own state, as a recycled holder may show another row's. Clearing the flag stops
        // later rebinds from animating it again.
        if(item.shouldAnimate()){
            holder.iv_more_icon.animate().rotation(item.isExpanded() ? 180 : 0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
            item.setShouldAnimate(false);
            list.set(position,item);
        } else {
            holder.iv_more_icon.setRotation(item.isExpanded() ? 180 : 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so changes the caller makes to it
        // show up after a notify.
        return this.list.size();
    }

    public static class SessionAnswerHolder extends RecyclerView.ViewHolder{

        CustomTextView tv_ques,tv_answer,tv_qLabel;
        ImageView iv_more_icon;
        LinearLayout moreLayout;

        public SessionAnswerHolder(View itemView) {
            super(itemView);
            tv_ques = itemView.findViewById(R.id.tv_inf_qna_ques);
            tv_answer = itemView.findViewById(R.id.tv_inf_qna_answer);
            iv_more_icon = itemView.findViewById(R.id.iv_inf_qna_more_icon);
            moreLayout = itemView.findViewById(R.id.layout_inf_qna_more);
            tv_qLabel = itemView.findViewById(R.id.tv_inf_qna_qlabel);
        }
    }
}

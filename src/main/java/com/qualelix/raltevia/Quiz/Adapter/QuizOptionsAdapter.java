/*
 * Shows a quiz question's options in a RecyclerView and either lets the user pick among them or
 * shows which ones are correct. The shared state is the Option objects in the caller's list. Taps
 * flip their chosen flag in place, and onBindViewHolder paints each row from that flag or, in
 * answer mode, from the correct flag. Whether taps are allowed is fixed at construction. Single or
 * multiple choice is read on each tap and can be switched with setOptionsType.
 */
package com.qualelix.raltevia.Quiz.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Quiz.Model.Option;

import java.util.ArrayList;

public class QuizOptionsAdapter extends RecyclerView.Adapter<QuizOptionsAdapter.OptionsHolder> {

    /**
     * This is the caller's list itself, not a copy, so taps change the caller's Option objects.
     */
    private final ArrayList<Option> list;
    private final Context mContext;
    /**
     * multiChoice starts false, so taps act as single choice until setOptionsType(true) is called.
     */
    private boolean multiChoice = false, showAnswers = false;

    public QuizOptionsAdapter(Context context, ArrayList<Option> options, boolean showAnswers) {
        this.mContext = context;
        this.list = options;
        this.showAnswers = showAnswers;
    }

    @NonNull
    @Override
    public OptionsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inflate_quiz_option, parent, false);
        OptionsHolder holder = new OptionsHolder(view);
        if (showAnswers) {
            holder.tvOption.setOnClickListener(null);
        } else {
            // The position is read when the tap happens, not when the holder was created, because
            // holders are reused for different rows.
            holder.tvOption.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                Option option = list.get(pos);
                // Single-choice example: with A chosen, tapping C clears A and chooses C. Tapping
                // C again unchooses it, so no option is chosen at all.
                if (!option.isChosenByUser()) {
                    if (!multiChoice)
                        clearSelections();
                    option.setChosenByUser(true);
                    list.set(pos, option);
                } else {
                    option.setChosenByUser(false);
                    list.set(pos, option);
                }
                // Rebinds every row, because clearing other selections changes rows other than the
                // tapped one.
                notifyDataSetChanged();
            });
        }
        return holder;
    }

    private void clearSelections() {
        for (int i = 0; i < list.size(); i++) {
            Option option = list.get(i);
            option.setChosenByUser(false);
            list.set(i, option);
        }
    }

    public void setOptionsType(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    @Override
    public void onBindViewHolder(@NonNull OptionsHolder holder, int position) {
        Option option = list.get(position);
        holder.tvOption.setText(option.getOption());
        // In answer mode the user's choice is ignored and only the correct options are
        // highlighted.
        if (showAnswers) {
            if (option.isCorrect()) {
                holder.tvOption.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.quizzo_selected_drawable));
            } else
                holder.tvOption.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.black_border_button));
        } else {
            if (option.isChosenByUser()) {
                holder.tvOption.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.quizzo_selected_drawable));
            } else
                holder.tvOption.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.black_border_button));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class OptionsHolder extends RecyclerView.ViewHolder {
        CustomTextView tvOption;

        OptionsHolder(@NonNull View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tv_quiz_option);
        }
    }
}

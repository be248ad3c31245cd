/*
 * Binds Statistics items to cards that show a header, an obtained/total ratio, a progress bar of
 * the percentage and a closing text. The list is held by reference, so its owner changes it and
 * calls notifyDataSetChanged. The header and progress bar share one colour, taken in turn from a
 * ten-entry palette.
 */
package com.qualelix.raltevia.DashBoard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Statistics;

import java.util.ArrayList;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsHolder>
{
    Context mContext;
    ArrayList<Statistics> myList;
    /**
     * Index of the next palette colour. It advances on every bind call across all items, not per
     * position.
     */
    int pos=0;
    int[] colors={Color.parseColor("#F44336"),Color.parseColor("#E91E63")
            ,Color.parseColor("#004D40"),
            Color.parseColor("#009688"),Color.parseColor("#2196F3"),Color.parseColor("#FF5722"),
            Color.parseColor("#FF9800"),Color.parseColor("#607D8B"),Color.parseColor("#795548"),
            Color.parseColor("#673AB7")};
    public StatisticsAdapter(Context mContext, ArrayList<Statistics> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }

    @NonNull
    @Override
    public StatisticsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.inflate_learning_statistics,viewGroup,false);
        return new StatisticsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatisticsHolder statisticsHolder, int i) {
        Statistics statistics=myList.get(i);
        // A null header or end text shows "-" so the card keeps its layout.
        if(statistics.getHeader()!=null)
        {
            statisticsHolder.tv_header.setText(statistics.getHeader());
        }
        else
        {
            statisticsHolder.tv_header.setText("-");
        }
        if(statistics.getEndText()!=null)
        {
            statisticsHolder.tv_end_text.setText(statistics.getEndText());
        }
        else
        {
            statisticsHolder.tv_end_text.setText("-");
        }
        // Shown as obtained/total, for example 7/9.
        statisticsHolder.tv_marks_obtained.setText(statistics.getMarksObtained()+"/"+statistics.getTotalMarks());
        int percent=0;
        try
        {
            // An integer percentage, truncated: 7 of 9 gives 700/9 = 77. A total of 0 throws
            // ArithmeticException, which is caught, so the bar shows 0.
            percent=(statistics.getMarksObtained()*100)/statistics.getTotalMarks();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        statisticsHolder.pb_marks.setProgress(percent);
        // Colours follow the order of bind calls. When pos is 0 to 9 it picks colors[0] to
        // colors[9] and advances. On the eleventh call pos is 10, so colors[0] is used and pos
        // resets, and the next call takes colors[0] again. A card that is bound again after
        // scrolling can therefore get a different colour.
        int colorToSet=colors[0];
        if(pos<=9)
        {
            colorToSet=colors[pos];
            pos++;
        }
        else
        {
            pos=0;
        }
        statisticsHolder.tv_header.setBackgroundColor(colorToSet);
        // SRC_IN tints the bar's drawable with the same colour as the header.
        statisticsHolder.pb_marks.getProgressDrawable().setColorFilter(
                colorToSet, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    /**
     * Looks up the card's views once for each inflated layout, so binding reuses them instead of
     * searching the view tree again.
     */
    public static class StatisticsHolder extends RecyclerView.ViewHolder
    {
        CustomTextView tv_header,tv_marks_obtained,tv_end_text;
        ProgressBar pb_marks;
        CardView card;
        public StatisticsHolder(@NonNull View itemView) {
            super(itemView);
            tv_header=itemView.findViewById(R.id.statistics_header);
            tv_marks_obtained=itemView.findViewById(R.id.statistics_ratio);
            tv_end_text=itemView.findViewById(R.id.statistics_text);
            pb_marks=itemView.findViewById(R.id.pb_statistics);
            card=itemView.findViewById(R.id.statistics_card);
        }
    }
}

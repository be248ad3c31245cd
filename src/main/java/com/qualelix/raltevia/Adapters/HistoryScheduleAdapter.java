/*
 * Renders one mixed list of HistoryCategory items and uses each item's getListItemType as the view
 * type, so onCreateViewHolder can pick the layout and holder. Schedule rows reuse
 * ScheduleAdapter's holder and layout, while category and label rows use the two holders declared
 * here. Click listeners are set once per holder and read the position at click time.
 * onBindViewHolder dispatches on the holder class and casts the item to the matching model, so
 * each item's type and class must agree.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.LiveSessionDetailsActivity;
import com.qualelix.raltevia.Activities.SessionHistoryCategoryActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Interfaces.HistoryCategory;
import com.qualelix.raltevia.Model.Label;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Model.ScheduleCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Session history: Schedule rows (type 1) open LiveSessionDetailsActivity, ScheduleCategory rows
 * (type 2) open SessionHistoryCategoryActivity for that category, any other type is a Label.
 */
public class HistoryScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HistoryCategory> list;

    public HistoryScheduleAdapter(Context context, ArrayList<HistoryCategory> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Must be 1 only for Schedule items and 2 only for ScheduleCategory items, because the casts
     * in the click listeners and in onBindViewHolder depend on it; every other value is bound as a
     * Label.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getListItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case 1:
                final ScheduleAdapter.ScheduleHolder scheduleHolder = new ScheduleAdapter.ScheduleHolder(inflater.inflate(R.layout.inflate_live_schedule, parent, false));
                scheduleHolder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, LiveSessionDetailsActivity.class);
                    // The item is looked up by position at click time, so a recycled holder opens
                    // the session it currently shows. Passing the Schedule object as an extra
                    // requires it to be Serializable or Parcelable.
                    intent.putExtra("Schedule", (Schedule) list.get(scheduleHolder.getAdapterPosition()));
                    mContext.startActivity(intent);
                });
                return scheduleHolder;
            case 2:
                final CategoryHolder categoryHolder = new CategoryHolder(inflater.inflate(R.layout.inflate_history_category, parent, false));
                categoryHolder.itemView.setOnClickListener(view -> {
                    ScheduleCategory category = (ScheduleCategory) list.get(categoryHolder.getAdapterPosition());
                    Intent intent = new Intent(mContext, SessionHistoryCategoryActivity.class);
                    // Only the category's id and name go into the Intent, not the category object
                    // itself.
                    intent.putExtra("CategoryId", category.getCategoryId());
                    intent.putExtra("CategoryName", category.getCategoryName());
                    mContext.startActivity(intent);
                });
                return categoryHolder;
            default:
                // Any view type other than 1 or 2 ends up here and is shown as a label.
                return new LabelHolder(inflater.inflate(R.layout.inflate_history_label, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryCategory item = list.get(position);
        if (holder instanceof ScheduleAdapter.ScheduleHolder) {
            ScheduleAdapter.ScheduleHolder h = (ScheduleAdapter.ScheduleHolder) holder;
            Schedule s = (Schedule) item;
            h.tv_title.setText(s.getTitle());
            h.tv_time.setText("By " + s.getFaculty() + " at " + s.getSTime());
            // The day is cleared and the raw date is shown first, so if parsing fails the row
            // shows the date text rather than values left over from a recycled row.
            h.tv_day.setText("");
            h.tv_month.setText(s.getSDate());
            try {
                // Expects sDate in dd/MM/yyyy form. For a day of 05 and month 03, the day view
                // shows 05 and the month view shows the short month name with the two-digit year.
                java.util.Date d = new SimpleDateFormat("dd/MM/yyyy").parse(s.getSDate());
                h.tv_day.setText(new SimpleDateFormat("dd").format(d));
                h.tv_month.setText(new SimpleDateFormat("MMM yy").format(d));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Completed sessions get a dark gray date block; any other status, or none, gets light
            // green.
            h.dateLayout.setBackgroundColor(mContext.getResources().getColor(
                    "Completed".equals(s.getFullStatus()) ? R.color.dark_gray : R.color.light_green));
            // The status text takes priority; only when there is no status does the row show the
            // duration in minutes.
            h.tv_duration.setText(s.getFullStatus() != null ? s.getFullStatus()
                    : s.getDurationMinutes() + " " + mContext.getString(R.string.minute));
        } else if (holder instanceof CategoryHolder) {
            ScheduleCategory c = (ScheduleCategory) item;
            ((CategoryHolder) holder).tv_name.setText(c.getCategoryName());
            ((CategoryHolder) holder).tv_count.setText(c.getVideosCount() + " sessions");
        } else {
            ((LabelHolder) holder).tv_label.setText(((Label) item).getLabel());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_name, tv_count;

        CategoryHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_history_category_name);
            tv_count = itemView.findViewById(R.id.tv_history_category_count);
        }
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_label;

        LabelHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_history_label);
        }
    }
}

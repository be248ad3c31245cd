/*
 * Lists live sessions as cards with title, faculty and start time, a day and month badge, and a
 * status line. onBindViewHolder picks the badge color and status text from the session's full
 * status, and getDayMonth splits the stored date into the badge's parts. A tap, wired once per
 * holder, opens the details for the session at the holder's current position.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.LiveSessionDetailsActivity;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleHolder> {

    Context mContext;
    ArrayList<Schedule> list;

    public ScheduleAdapter(Context context, ArrayList<Schedule> list){
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.inflate_live_schedule, parent, false);
        ScheduleHolder holder = new ScheduleHolder(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time so a recycled holder opens the session it
                // currently shows; the session is passed under the key "Schedule".
                Schedule schedule = list.get(holder.getAdapterPosition());
                Intent intent = new Intent(mContext, LiveSessionDetailsActivity.class);
                intent.putExtra("Schedule",schedule);
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {

        Schedule s = list.get(position);
        holder.tv_title.setText(s.getTitle());

        String time = "By "+s.getFaculty() + " at "+s.getSTime();
        holder.tv_time.setText(time);

        // Holds day, abbreviated month and two-digit year; the month cell shows the last two
        // joined by a space.
        String date[] = getDayMonth(s.getSDate());

        holder.tv_day.setText(date[0]);
        holder.tv_month.setText(date[1]+" "+date[2]);

        // Reset to light green on every bind before the switch, so a recycled card from a
        // completed session does not keep the gray badge.
        holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.light_green));

        switch (s.getFullStatus()){
            case "Ongoing":
                // An ongoing session with a non-empty video id reads as streaming; without one it
                // reads as about to start.
                if(s.getVideoId() != null && s.getVideoId().length() > 0){
                    holder.tv_duration.setText(R.string.streaming_live);
                } else {
                    holder.tv_duration.setText(R.string.live_session_will_start_in_a_moment);
                }
                holder.tv_duration.setTextColor(mContext.getResources().getColor(R.color.green));
                break;
            case "Completed":
                holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
                holder.tv_duration.setText(s.getFullStatus());
                break;
            default:
                holder.tv_duration.setTextColor(mContext.getResources().getColor(R.color.carbon_color));
                // The minute count is concatenated with the unit string, so it is shown as text
                // and not used as a resource id.
                holder.tv_duration.setText(s.getDurationMinutes()+mContext.getString(R.string.minute));
                break;
        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ScheduleHolder extends RecyclerView.ViewHolder{

        CustomTextView tv_duration, tv_title, tv_time, tv_day, tv_month;
        LinearLayout dateLayout;

        ScheduleHolder(View itemView) {
            super(itemView);
            tv_duration = itemView.findViewById(R.id.tv_sch_duration);
            tv_title = itemView.findViewById(R.id.tv_sch_title);
            tv_time = itemView.findViewById(R.id.tv_sch_time);
            tv_day = itemView.findViewById(R.id.tv_sch_day);
            tv_month = itemView.findViewById(R.id.tv_sch_month);
            dateLayout = itemView.findViewById(R.id.date_time_layout);
        }
    }

    /**
     * Reparses dd/MM/yyyy text as "dd MMM yy" and splits it on spaces into day, month abbreviation
     * and two-digit year. If parsing fails, the error is logged and the initial array of three
     * nulls is returned.
     */
    private String[] getDayMonth(String date){
        String s[] = new String[3];
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d = sdf.parse(date);
            sdf = new SimpleDateFormat("dd MMM yy");

            String formattedDate = sdf.format(d);
            s = formattedDate.split(" ");
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }
}

/*
 * Binds Zoom sessions as cards with title, course, start time, a weekday and day-month badge, and
 * a status line with duration. Each bind parses the start-time text to fill the badge. When fewer
 * than 15 whole minutes remain and the status is "1", it starts a per-holder countdown. Once the
 * start passes, that countdown sets the item's status to "2" and asks the adapter to rebind the
 * row. The timers change list items directly, so the list is state shared between binding and the
 * countdowns.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.ZOOMLive;
import com.qualelix.raltevia.ZoomVideoLive.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Binds Zoom sessions, where status "1" is upcoming, "2" in progress and "3" finished. A tap on a
 * status "2" row opens MainActivity with the meeting id, the Zoom id and EncP; a tap on any other
 * row asks the user to wait.
 */
public class ScheduleZoomAdapter extends RecyclerView.Adapter<ScheduleZoomAdapter.ScheduleHolder>{

    Context mContext;
    ArrayList<ZOOMLive> list;

    public ScheduleZoomAdapter(Context context, ArrayList<ZOOMLive> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // requireNonNull makes a missing inflater service fail here with an exception instead of
        // later.
        View v = Objects.requireNonNull(inflater).inflate(R.layout.inflate_live_schedule_zoom, parent, false);
        return new ScheduleHolder(v);
    }


    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        ZOOMLive s = list.get(position);
        holder.tv_title.setText(s.getName());
        holder.tv_sch_Course_name.setText(s.getCourseName());
        holder.tv_sch_Start_duration.setText("Time : "+s.getStartTime());
        // Kept on the holder so the in-progress click listener below can pass it as the "password"
        // extra.
        holder.EncP = s.getEncP();

        // A new listener is set on every bind, so a recycled card never keeps the action of its
        // previous session; when the timer later changes the status, the rebind it requests sets
        // the matching listener.
        if(s.getZoomStatus().equalsIgnoreCase("2")){
            holder.cardview.setOnClickListener(view-> {
                    Intent myIntent = new Intent(mContext, MainActivity.class);
                    myIntent.putExtra("MEETING_ID", s.getMeetingId());
                    myIntent.putExtra("Zoom_ID", s.getId());
                    myIntent.putExtra("password",holder.EncP);
                    mContext.startActivity(myIntent);

            });
        }else{
            holder.cardview.setOnClickListener(view -> Toast.makeText(mContext, "Session Is Still Upcoming Please wait for sometime ", Toast.LENGTH_SHORT).show());
        }

        try {
            // Start-time text must hold a full weekday name, day, full month name, four-digit year
            // and a 12-hour time with seconds and AM/PM; the badge shows the short weekday and "dd
            // MMM".
            String timesec = s.getStartTime();

            SimpleDateFormat formatter1 = new SimpleDateFormat("EEEE, dd MMMM yyyy, hh:mm:ss a");
            SimpleDateFormat formatter2 = new SimpleDateFormat("EEE");
            SimpleDateFormat formatter3 = new SimpleDateFormat("dd MMM");

            Date date1 = null;
            Date date2 = null;
            // Both dates come from the same text. On a parse failure they stay null,
            // requireNonNull below throws, and the outer catch skips the badge, which keeps its
            // earlier content.
            try {
                date1 = formatter1.parse(timesec);
                date2 = formatter1.parse(timesec);
            } catch (ParseException e) {
                e.printStackTrace();
            }



            String formattedTime2 = formatter2.format(Objects.requireNonNull(date1));
            String formattedTime3 = formatter3.format(Objects.requireNonNull(date2));



            holder.tv_day.setText(formattedTime2);
            holder.tv_month.setText(formattedTime3);

            holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.light_green));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both times are formatted to whole seconds and parsed back before subtracting, which
        // drops the milliseconds from the current time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy, hh:mm:ss a");
            Date d = sdf.parse(s.getStartTime());


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startDate = formatter.format(Objects.requireNonNull(d));

            Date date = Calendar.getInstance().getTime();
            String currentDate = formatter.format(Objects.requireNonNull(date));

             Date startDate1 = formatter.parse(startDate);
             Date date1 = formatter.parse(currentDate);

            long diff = Objects.requireNonNull(startDate1).getTime() - Objects.requireNonNull(date1).getTime();
            // Integer division truncates toward zero: a start 14 minutes 59 seconds away gives 14,
            // and a start 30 seconds past gives 0. Both pass the test below.
            int diffminute = (int) (diff / (60 * 1000));



            if (diffminute < 15) {
                // Each holder has its own timer: rebinding it cancels the countdown of the row it
                // showed before. Only an upcoming row counts down to its start.
                if(holder.timer != null){
                    holder.timer.cancel();
                }
                if(s.getZoomStatus().equalsIgnoreCase("1")) {
                    // Runs for 900000 ms, the same 15 minutes as the window above, and checks
                    // every 30000 ms, so the status changes within about 30 seconds of the real
                    // start.
                    holder.timer = new CountDownTimer(900000, 30000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            Date dates = Calendar.getInstance().getTime();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currentDates = format.format(Objects.requireNonNull(dates));


                            Date currentDate = null;
                            try {
                                currentDate = format.parse(currentDates);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            try {
                                // The start time was captured at bind; it is compared with the
                                // current time cut to whole seconds.
                                int secondsToStart = (int) ((Objects.requireNonNull(startDate1).getTime() - Objects.requireNonNull(currentDate).getTime()) / 1000);
                                if(secondsToStart < 0){
                                    // Changes the list item itself, then rebinds the captured
                                    // position so the card shows the in-progress text and
                                    // listener; calling onFinish cancels the timer so it stops
                                    // ticking.
                                    s.setZoomStatus("2");
                                    notifyItemChanged(position);
                                    onFinish();

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            cancel();
                        }
                    }.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Duration is stored in seconds and divided by 60 here, so "3600" shows as 60 minutes, and
        // it must parse as an integer for cases "1" and "3". The min declared in case "1" is
        // reused in case "3" because a switch body shares one scope; it is assigned before that
        // use.
        switch (s.getZoomStatus()) {
            case "1":
                holder.tv_Join_now.setText("Status : Upcoming");
                holder.tv_Join_now.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.tv_duration.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                int min = (Integer.parseInt(s.getDuration())) / (60);
                holder.tv_duration.setText("Duration : "+min + " " + mContext.getString(R.string.minute));
                break;

            case "2":
                holder.tv_Join_now.setText("Status : In Progress");
                holder.tv_Join_now.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // Status "2" shows the stream state instead of a duration: with a meeting id the
                // card reads as streaming, without one as about to start.
                if (s.getMeetingId() != null && s.getMeetingId().length() > 0) {
                    holder.tv_duration.setText(R.string.streaming_live);
                } else {
                    holder.tv_duration.setText(R.string.live_session_will_start_in_a_moment);
                }
                holder.tv_duration.setTextColor(mContext.getResources().getColor(R.color.green));
                break;

            case "3":
                holder.tv_Join_now.setText("Status : Finished");
                holder.tv_Join_now.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
                min = (Integer.parseInt(s.getDuration())) / (60);
                holder.tv_duration.setText("Duration : "+min + " " + mContext.getString(R.string.minute));
                break;

            default:
                holder.tv_duration.setTextColor(mContext.getResources().getColor(R.color.carbon_color));
                // An unrecognized status shows the raw duration value, not divided by 60.
                holder.tv_duration.setText("Duration : "+s.getDuration() + " " + mContext.getString(R.string.minute));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


     static class ScheduleHolder extends RecyclerView.ViewHolder   {

        CustomTextView tv_duration, tv_title, tv_sch_Start_duration,tv_sch_Course_name, tv_day, tv_month,tv_Join_now;
        LinearLayout dateLayout;
        CardView cardview;
        String EncP = "";
        /**
         * The timer belongs to the holder rather than the item, so only a later bind of this same
         * holder can cancel it.
         */
        CountDownTimer timer;

        ScheduleHolder(View itemView) {
            super(itemView);
            tv_sch_Start_duration = itemView.findViewById(R.id.tv_sch_Start_duration);
            tv_title = itemView.findViewById(R.id.tv_sch_title);
            tv_sch_Course_name = itemView.findViewById(R.id.tv_sch_Course_name);
            tv_day = itemView.findViewById(R.id.tv_sch_day);
            tv_month = itemView.findViewById(R.id.tv_sch_month);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            dateLayout = itemView.findViewById(R.id.date_time_layout);
            tv_Join_now = itemView.findViewById(R.id.tv_Join_now);
            cardview = itemView.findViewById(R.id.cardview);
        }

    }



}

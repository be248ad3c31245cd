/*
 * Schedules a daily alarm that wakes the device and broadcasts ACTION_ALARM back to this receiver,
 * which logs when it handles that action.
 */
package com.qualelix.raltevia.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.qualelix.raltevia.DataBase.SQLiteController;

import java.util.Calendar;

public class Alarm_Receiver extends WakefulBroadcastReceiver {
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_ALARM")) {
            Log.d("Sunil","onReceive: ");
            if (intent.getAction().equals("ACTION_ALARM")){
                SharedPreferences pref = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                String number = pref.getString("number", "0");
                SQLiteController sqLiteController = new SQLiteController(context);
            }
           Log.d("Sunil","onReceive: Ended");
        }
    }

    public void ActivateAlarm(Context context){
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,Alarm_Receiver.class);
        intent.setAction("ACTION_ALARM");
        // Request code 7 with flags 0 returns the existing PendingIntent when an equal one is
        // already registered, and setting the alarm with it replaces the earlier alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 7, intent, 0);
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute are set, so seconds and milliseconds keep the current time's
        // values. If 23:58 has already passed today, the start time lies in the past.
        c1.set(Calendar.HOUR_OF_DAY, 23);
        c1.set(Calendar.MINUTE, 58);
        // Inexact repeating lets the system shift each daily delivery. RTC_WAKEUP uses wall-clock
        // time and wakes the device.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, c1.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }
}

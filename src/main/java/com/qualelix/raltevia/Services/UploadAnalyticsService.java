/*
 * Service that gathers locally stored analytics and sends them to the server in a single request.
 * On API 26+, onCreate creates a minimum-importance notification channel and enters the foreground
 * with a sync notification. onStartCommand, for intents whose action is "UPLOAD_SERVICE", clears
 * the cached dashboard preferences and assembles a RootAnalytics object from the user id, device
 * details, app version, a timestamp and two lists read through SQLiteHandler, then serializes it
 * with Gson. If both lists are empty the service stops at once; otherwise UploadDataRequest posts
 * the JSON and reports back through the UploadInterface callbacks, each of which stops the
 * service.
 */
package com.qualelix.raltevia.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltevia.android.R;
import com.qualelix.raltevia.Async.UploadDataRequest;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.UploadInterface;
import com.qualelix.raltevia.Model.Analytic;
import com.qualelix.raltevia.Model.CourseContentAnalytics;
import com.qualelix.raltevia.Model.RootAnalytics;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadAnalyticsService extends Service implements UploadInterface {

    /**
     * Used both to create the channel and to build the notification, so the two must share this
     * value.
     */
    public static final String CHANNEL_ID = "Raltevia_Sync_Channel";

    SQLiteController controller;
    SQLiteHandler handler;
    public UploadAnalyticsService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so the channel and the foreground start
        // both sit inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Raltevia Sync Channel",
                    NotificationManager.IMPORTANCE_MIN);

            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            Log.e("testing", "sync1");
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Raltevia")
                    .setContentText(getString(R.string.synchronizing_with_server))
                    .setSmallIcon(R.drawable.notification_icon)
                    .build();

            // 2 is this service's notification id; startForeground requires a non-zero id.
            startForeground(2, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On API 26+ this leaves foreground state and removes the notification that onCreate posted;
     * in every case it calls stopSelf.
     */
    private void stopService(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        } else {
            stopSelf();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction().equals("UPLOAD_SERVICE")) {
            // Clearing every entry in "dashboard_data" before the sync means that cache is rebuilt
            // from scratch afterwards.
            SharedPreferences.Editor dashboardEditor = getSharedPreferences("dashboard_data", Context.MODE_PRIVATE).edit();
            dashboardEditor.clear();
            dashboardEditor.apply();

            Log.e("testing", "sync2");

            controller = new SQLiteController(this);
            handler = new SQLiteHandler(this);
            Gson gson = new GsonBuilder().create();
            RootAnalytics analytics = new RootAnalytics();
            SharedPreferences prefs = getSharedPreferences("user_data", Context.MODE_PRIVATE);
            // The user id falls back to 0 when none has been stored.
            analytics.setUserid(prefs.getLong("userid", 0));
            analytics.setModel(Build.MODEL);
            analytics.setBrand(Build.BRAND);
            analytics.setOS(Build.VERSION.RELEASE);
            analytics.setAppVersion(Model.getAppVersion(this));
            // Milliseconds are divided down to whole seconds; for example 5,250 ms becomes 5.
            analytics.setTimestamp(System.currentTimeMillis()/1000);
            ArrayList<Analytic> ant_list = handler.getAnalytics(this);
            analytics.setAnalytics(ant_list);
            ArrayList<CourseContentAnalytics> cv_list = handler.getReadAnalytics();
            analytics.setContentViewed(cv_list);

            Log.e("testing", "sync3");

            Log.e("ant_list", ant_list.toString());
            Log.e("cv_list", cv_list.toString());

            // With nothing to send, no request is made and the service stops right away.
            if(ant_list.isEmpty() && cv_list.isEmpty()){
                stopService();
            }else {
                Log.e("testing", "sync4");
                final String data = gson.toJson(analytics);
                HashMap<String, String> params = new HashMap<>();
                // The whole JSON document travels as one parameter named "data".
                params.put("data", data);
                Log.e("syncData", data + "");
                new UploadDataRequest("https://api.sync-service.example/api/university/LmsSync", params, this, this).uploadAnalytics();
            }


        }


        // If the process is killed before the service stops, the system restarts it and delivers
        // the same intent again, so the upload is retried.
        return START_REDELIVER_INTENT;
    }

    /**
     * Both outcomes end the service the same way; only the log message differs.
     */
    @Override
    public void onSuccessfullyUpdated() {
        Log.d("UploadSync", "Success");
        stopService();

    }

    @Override
    public void onSyncingFailed() {
        Log.d("UploadSync", "Failure");
        stopService();
    }
}

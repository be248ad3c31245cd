/*
 * Small static helpers shared across the app: a timestamp in seconds, a connectivity check that
 * can raise a dialog offering the system settings, and a date reformatter that falls back to its
 * input.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.raltevia.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonMethods {

    /**
     * Kept static so the Exit button can dismiss the dialog it belongs to. Each new dialog
     * replaces the reference.
     */
    private static AlertDialog alertDialog;
    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis()/1000;
    }

    /**
     * Returns false only when there is no active network or it is not connected. The settings
     * dialog appears only in that case, and only if showAlertDialog is true.
     */
    public static boolean isConnectedToInternet(Context context, boolean showAlertDialog)
    {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            } else
            {
                if(showAlertDialog)
                    goToSetting(context);
                return false;
            }
        } catch (Exception e) {
            // Any exception while querying, such as a null context, is reported as connected
            // rather than offline.
            e.printStackTrace();
            return true;
        }
    }
    private static void goToSetting(final Context mContext)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.no_internet);
        builder.setMessage(R.string.network_connection);
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });

        builder.setNegativeButton(R.string.exit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Parses oldDate with oldFormat and prints it with newFormat. If anything fails, for example
     * text that does not match oldFormat, the caller gets oldDate back unchanged.
     */
    public static String getDateInFormat(String oldDate, String oldFormat, String newFormat)
    {
        String date = oldDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
            Date oldDT = sdf.parse(oldDate);
            SimpleDateFormat newSdf = new SimpleDateFormat(newFormat);

            date = newSdf.format(oldDT);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return date;
    }
}

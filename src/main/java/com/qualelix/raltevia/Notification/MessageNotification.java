/*
 * Turns a push message's data map into a system notification. sendNotification copies the known
 * keys into a NotificationContent and then calls notify. notify may download a poster image, picks
 * the activity to open from the GoTo value, picks a picture or text style, creates the channel on
 * Android O and later, and builds the notification. The private notify overload then posts it. A
 * message that carries VideoId also sends a local "LIVE_STREAMING" broadcast before the
 * notification is built. Every notification is posted under the same tag and id, so each new one
 * replaces the one before it.
 */
package com.qualelix.raltevia.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.MessageDetailsActivity;
import com.qualelix.raltevia.Activities.MessagesActivity;
import com.qualelix.raltevia.Model.NotificationContent;
import com.qualelix.raltevia.Utilities.RedirectionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MessageNotification {
    private final String NOTIFICATION_CHANNEL_ID = "raltevia_channel";
    private final String NOTIFICATION_CHANNEL_NAME = "Raltevia";
    /**
     * Used together with id 0 in the private notify overload, so all notifications from this class
     * share one slot.
     */
    private final String NOTIFICATION_TAG = "Avery";
    Context mContext;
    // GoTo values that are opened through HomeActivity
    private int[] fragmentActivity = new int[]{RedirectionManager.HOME_FRAGMENT, RedirectionManager.COURSE_FRAGMENT,
            RedirectionManager.GET_HIRED_FRAGMENT, RedirectionManager.SETTINGS_FRAGMENT, RedirectionManager.MANAGE_ACCOUNT_FRAGMENT,
            RedirectionManager.PROFILE_FRAGMENT, RedirectionManager.CERTIFICATES_FRAGMENT, RedirectionManager.LIVE_STEAM_FRAGMENT};

    public MessageNotification(Context context) {
        mContext = context;
    }

    /**
     * Posting with a fixed tag and id 0 replaces any notification still shown from an earlier
     * message instead of adding another.
     */
    private void notify(final Context context, final Notification notification){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_TAG, 0, notification);
    }

    /**
     * title and detail are read without a key check, so they become null when they are missing.
     * GoTo and MessageId go through Integer.parseInt, so a value that is not a number throws
     * NumberFormatException out of this method, and no notification is shown.
     */
    public void sendNotification(RemoteMessage remoteMessage) {
        NotificationContent notificationContent = new NotificationContent();
        notificationContent.setTitle(remoteMessage.getData().get("title"));
        notificationContent.setBody(remoteMessage.getData().get("detail"));

        if (remoteMessage.getData().containsKey("url")) {
            notificationContent.setUrl(remoteMessage.getData().get("url"));
        }
        if (remoteMessage.getData().containsKey("poster")) {
            notificationContent.setPoster(remoteMessage.getData().get("poster"));
        }
        if (remoteMessage.getData().containsKey("GoTo")) {
            notificationContent.setGoTo(Integer.parseInt(remoteMessage.getData().get("GoTo")));
        }
        if (remoteMessage.getData().containsKey("VideoId")) {
            notificationContent.setVideoId(remoteMessage.getData().get("VideoId"));
            // The broadcast is sent at once, before notify runs, so listeners get the video id
            // even if building the notification fails later.
            sendBroadCast(notificationContent.getVideoId());
        }
        if (remoteMessage.getData().containsKey("MessageId")) {
            notificationContent.setMessageId(Integer.parseInt(remoteMessage.getData().get("MessageId")));
        }
        notify(mContext, notificationContent);
    }

    /**
     * Blocks the calling thread while it downloads and decodes. It returns null when any exception
     * is thrown, for example a malformed URL or a failed connection. It also returns null when
     * BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitmapfromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app that are registered for
     * the "LIVE_STREAMING" action receive the video id.
     */
    public void sendBroadCast(String value) {
        Intent intent = new Intent("LIVE_STREAMING");
        intent.putExtra("VideoId", value);
        //send broadcast
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Builds and posts the notification. The same object also provides the poster download and the
     * target activity.
     */
    public void notify(final Context context, final NotificationContent notificationContent) {
        final Bitmap largeIcon;
        // A null or empty poster skips the download. In that case largeIcon stays null, which
        // later selects the big text style.
        if (notificationContent.getPoster() != null && notificationContent.getPoster().length() > 0) {
            largeIcon = getBitmapfromUrl(notificationContent.getPoster());
        } else {
            largeIcon = null;
        }

        // The launcher icon is always the large icon. The downloaded poster appears only as the
        // expanded big picture.
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Style style;
        PendingIntent contentIntent;
        // HomeActivity is the default target. When GoTo is one of the drawer values, GoTo is added
        // as an extra so HomeActivity can open that section.
        Intent intent = new Intent(mContext, HomeActivity.class);
        if (isFromDrawerActivity(notificationContent.getGoTo())) {
            intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("GoTo", notificationContent.getGoTo());
        }
        // Message targets replace the intent chosen above. For example, GoTo MESSAGE_DETAILS with
        // MessageId 0 opens MessagesActivity, and with MessageId 42 it opens
        // MessageDetailsActivity with the extras MessageId=42 and GoTo.
        switch (notificationContent.getGoTo()) {
            //Messages
            case RedirectionManager.MESSAGES_ACTIVITY:
                intent = new Intent(mContext, MessagesActivity.class);
                break;
            case RedirectionManager.MESSAGE_DETAILS:
                if (notificationContent.getMessageId() > 0) {
                    intent = new Intent(mContext, MessageDetailsActivity.class);
                    intent.putExtra("MessageId", notificationContent.getMessageId());
                    intent.putExtra("GoTo", notificationContent.getGoTo());
                } else {
                    intent = new Intent(mContext, MessagesActivity.class);
                }
                break;
        }
        if (largeIcon != null) {
            // for large image style
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.bigPicture(largeIcon);
            bigStyle.setSummaryText(notificationContent.getBody());
            bigStyle.setBigContentTitle(notificationContent.getTitle());
            style = bigStyle;
        } else {
            //For big Text Style
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(notificationContent.getBody());
            bigStyle.setBigContentTitle(notificationContent.getTitle());
            style = bigStyle;
        }
        // CLEAR_TOP brings an existing instance of the target activity forward and closes the
        // activities stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT make notifications that open the same activity
        // reuse one PendingIntent, with its extras replaced by the latest ones.
        contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = null;
        // Android O and later require a channel. Creating a channel that already exists with this
        // id does not make a new one, so calling this for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        // PRIORITY_HIGH sets the alert level before Android O. On O and later, the channel
        // importance decides it instead.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(notificationContent.getTitle())
                .setContentText(notificationContent.getBody())
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(iconBitmap)
                .setContentIntent(contentIntent)
                .setStyle(style)
                .setAutoCancel(true);

        final Notification notification = notificationBuilder.build();
        // This assignment replaces the flags the builder set. ONLY_ALERT_ONCE means that when the
        // shared slot still holds an earlier notification, the replacement appears without sound
        // or vibration.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notify(context, notification);
    }

    /**
     * Linear search over the drawer GoTo values. It returns true only on an exact match.
     */
    private boolean isFromDrawerActivity(int goTo) {
        for (int i : this.fragmentActivity) {
            if (i == goTo) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Drives the app's FCM service directly: each test builds a RemoteMessage from key/value data,
 * passes it to onMessageReceived, then reads the one posted notification and the Intent saved
 * inside its content PendingIntent. That Intent is either checked for its target activity and
 * extras, or used to build MessageDetailsActivity, which loads the message from the backend. Setup
 * runs in a fixed order: Firebase is started and a user is logged in before the service is
 * created, so every push is handled with a session in place.
 */
package com.qualelix.raltevia.Notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.MessageDetailsActivity;
import com.qualelix.raltevia.Activities.MessagesActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push as FCM delivers it: the notification it posts and the screen that tapping it opens. */
@RunWith(RobolectricTestRunner.class)
public class RalteviaFirebaseMessagingServiceTest extends AppTest {

    /**
     * Created fresh for each test in startService, so no state carries over between tests.
     */
    private RalteviaFirebaseMessagingService service;
    /**
     * The application's NotificationManager; its shadow records every notification posted, which
     * is how the tests read what a push produced.
     */
    private NotificationManager nm;

    @Before
    public void startService() {
        // Firebase and the logged-in session are set up before setupService, so both already exist
        // when the service is created.
        startFirebase();
        loggedIn("9988776655");
        service = Robolectric.setupService(RalteviaFirebaseMessagingService.class);
        nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push with these data pairs; the intent that tapping its notification starts. */
    private Intent push(String... kv) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234567890@fcm.googleapis.com");
        // kv is read in pairs, with the key at i and the value at i + 1. For example ("title",
        // "t", "GoTo", "7") adds title=t and GoTo=7. An odd-length kv throws
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < kv.length; i += 2) {
            message.addData(kv[i], kv[i + 1]);
        }
        service.onMessageReceived(message.build());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());       // each push replaces the last
        // The shadow of the content PendingIntent returns the Intent it was built from, so the
        // test sees what a tap would start without tapping anything.
        return shadowOf(shadowOf(nm).getNotification("Avery", 0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushOfAMessageShowsItAndOpensItById() throws Exception {
        // GoTo 12 together with a MessageId is the combination that routes the tap to the message
        // details screen.
        Intent tap = push("title", "Hall ticket", "detail", "Collect it from the study centre", "GoTo", "12",
                "MessageId", "703");
        Notification n = shadowOf(nm).getNotification("Avery", 0);
        // The notification must be posted on the app's channel, and that channel must have been
        // created with high importance.
        assertEquals("raltevia_channel", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("raltevia_channel")
                .getImportance());
        assertEquals("Hall ticket", n.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_TEXT is stored as a CharSequence, so it is converted to a String before the
        // comparison.
        assertEquals("Collect it from the study centre", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(MessageDetailsActivity.class.getName(), tap.getComponent().getClassName());
        // Building the activity from the saved intent reproduces the tap, including its MessageId
        // extra.
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, tap).setup().get();
        TextView title = details.findViewById(R.id.tv_msg_det_title);
        // The title is filled only after the backend answers, so the test idles until the title
        // has text.
        idleUntil(() -> title.getText().length() > 0);
        // The expected title differs from the push title "Hall ticket". The screen shows the
        // backend's record for 703, not the text of the notification.
        assertEquals("Hall ticket issued", title.getText().toString());
        // Exactly one request reached this path, which shows that the MessageId extra 703 became
        // part of the request URL.
        assertEquals(1, backend.requests("/api/university/getParticularMessageDetails/703").size());
    }

    @Test
    public void goToPicksTheScreenAndAnUnknownMessageShowsTheError() throws Exception {
        // GoTo 7, and GoTo 12 without a MessageId, both open MessagesActivity.
        assertEquals(MessagesActivity.class.getName(), push("title", "t", "GoTo", "7").getComponent().getClassName());
        assertEquals(MessagesActivity.class.getName(), push("title", "t", "GoTo", "12").getComponent().getClassName());
        // GoTo 3 opens HomeActivity and carries the value as an int extra: getIntExtra returns 3
        // here, not the 0 default.
        Intent home = push("title", "t", "GoTo", "3");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("GoTo", 0));
        // A GoTo value with no mapping, such as 99, falls back to HomeActivity.
        Intent unknown = push("title", "t", "GoTo", "99");
        assertEquals(HomeActivity.class.getName(), unknown.getComponent().getClassName());

        // Message 999 has no record in the backend data, so the details screen shows its error
        // view instead of content.
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class,
                push("title", "t", "GoTo", "12", "MessageId", "999")).setup().get();
        idleUntil(() -> details.findViewById(R.id.tv_message_details_error).getVisibility() == View.VISIBLE);
        // The scroll view is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.messages_scrollview).getVisibility());
    }
}

/*
 * Checks that a data push carrying a VideoId reaches a YoutubePlayerActivity already open on a
 * live session and switches it to the pushed video. The activity is built from a Schedule parsed
 * with Gson and put in its intent. The messaging service then receives the push, and the test
 * waits until the activity's videoId changes and the backend has recorded two interest requests.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Notification.RalteviaFirebaseMessagingService;
import com.qualelix.raltevia.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push with a VideoId switches the open live stream to that video. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamRelayTest extends AppTest {

    @Test
    public void pushWithVideoIdReachesTheOpenLiveStream() throws Exception {
        startFirebase();
        loggedIn("9876543210");
        // The Schedule is filled from JSON, as the app's own models are, so the session opens
        // already playing liveA.
        Schedule live = new Gson().fromJson("{\"SessionId\":31,\"Title\":\"Orientation\",\"FacultyName\":\"Dr. Rao\","
                + "\"Description\":\"Live now\",\"FullStatus\":\"Ongoing\",\"VideoId\":\"liveA\"}", Schedule.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class).putExtra("Schedule", live);
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        // The push is sent only after the player field is set, so that a running player is there
        // to be switched.
        idleUntil(() -> player.player != null);

        RalteviaFirebaseMessagingService service = Robolectric.setupService(RalteviaFirebaseMessagingService.class);
        // Only the data payload matters here. The builder's address string is just the recipient
        // the builder requires.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                .addData("title", "We are live").addData("detail", "Join now").addData("VideoId", "liveB").build());
        idleUntil(() -> "liveB".equals(player.videoId));
        // The count is waited for rather than asserted at once, because the request for the
        // switched video is sent asynchronously.
        idleUntil(() -> backend.requests("/api/OnlineSessionAPI/InterestedInSession").size() == 2);   // each start counted
    }
}

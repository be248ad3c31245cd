/*
 * Walks the live-session screens as a user reaches them from Home and checks what each shows and
 * which backend calls it makes. The helpers chain: liveList starts Firebase, grants RECORD_AUDIO,
 * logs in and taps Home's live shortcut; history goes on to the history list; details opens a
 * session there by title; player opens that session's video. next builds whichever activity
 * another one started and asserts its class, row lays a list out 1080×20000 so every holder
 * exists, and scrolledTo lays it out one pixel high to force view reuse. Tests edit
 * backend.seed("live") in place to change later responses.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.ZoomVideoLive.MainActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Live sessions, from Home's live shortcut: list and filter, Zoom join, history, details, player, answers, feedback, badge. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionsTest extends AppTest {

    @Test
    public void listShowsTheUsersSessionsByFilterWithoutFinishedOnes() throws Exception {
        LiveSessionActivity live = liveList();
        RecyclerView list = live.findViewById(R.id.recycle_live_schedule_zoom);
        // The All filter must list 3 sessions, and a finished session is not among them.
        filter(live, R.id.txt_All, list, 3);
        assertEquals("Grammar Clinic", text(row(list, 0), R.id.tv_sch_title));
        assertEquals("Status : In Progress", text(row(list, 0), R.id.tv_Join_now));
        assertEquals("Duration : 45 " + live.getString(R.string.minute), text(row(list, 1), R.id.tv_duration));
        assertEquals("Interview English", text(row(list, 2), R.id.tv_sch_title));    // in 3 days; Vocabulary Drill ended
        // Today and tomorrow narrows the list to 2 rows.
        filter(live, R.id.txt_today_tomorrow, list, 2);
        assertEquals("Pronunciation Workshop", text(row(list, 1), R.id.tv_sch_title));

        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        ((ListView) drawer.get().findViewById(R.id.drawer_list)).performItemClick(null, 5, 5);     // "Live Sessions"
        // Drawer position 5 must start LiveSessionActivity.
        assertEquals(LiveSessionActivity.class.getName(),
                shadowOf(drawer.get()).getNextStartedActivity().getComponent().getClassName());
        drawer.pause().stop().destroy();
    }

    @Test
    public void inProgressCardJoinsTheZoomMeeting() throws Exception {
        LiveSessionActivity live = liveList();
        RecyclerView list = live.findViewById(R.id.recycle_live_schedule_zoom);
        filter(live, R.id.txt_All, list, 3);
        // The toast text, trailing space included, must match exactly.
        String wait = "Session Is Still Upcoming Please wait for sometime ";
        assertFalse(ShadowToast.showedToast(wait));                                   // listing upcoming rows says nothing
        row(list, 1).findViewById(R.id.cardview).performClick();                      // upcoming: not joinable
        // No activity is started for an upcoming session.
        assertEquals(null, shadowOf(live).getNextStartedActivity());
        assertEquals(wait, ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.cardview).performClick();
        Intent join = shadowOf(live).getNextStartedActivity();
        // The join intent carries the meeting id, the Zoom row id and the password from the
        // in-progress session.
        assertEquals("8523697410", join.getStringExtra("MEETING_ID"));
        assertEquals("11", join.getStringExtra("Zoom_ID"));
        assertEquals("gc2024", join.getStringExtra("password"));
        MainActivity meeting = Robolectric.buildActivity(MainActivity.class, join).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The meeting screen built from that intent must show the streaming-live status once its
        // posted work has run.
        assertEquals(meeting.getString(R.string.streaming_live), text(meeting.getWindow().getDecorView(), R.id.tv_zoom_status));

        backend.seed("live").getJSONArray("zoomSessions").getJSONObject(0).put("StartsInMinutes", 60);   // put off an hour
        // Filtering again fetches fresh data, so the edited start time reaches the card.
        filter(live, R.id.txt_All, list, 3);
        row(list, 0).findViewById(R.id.cardview).performClick();                      // its card no longer joins
        assertEquals(null, shadowOf(live).getNextStartedActivity());
    }

    @Test
    public void upcomingCardsTurnInProgressWhenTheirSessionsStart() throws Exception {
        long clock = System.currentTimeMillis();                                   // the stand-in's start, near enough
        LiveSessionActivity live = liveList();
        JSONArray zoom = backend.seed("live").getJSONArray("zoomSessions");
        // The start is set relative to the backend's start time: if 3000 ms passed since clock,
        // (3000 + 10000) / 60000 ≈ 0.217 minutes, which is about 10 s from now.
        zoom.getJSONObject(1).put("StartsInMinutes", (System.currentTimeMillis() - clock + 10000) / 60000.0);   // in 10 s
        RecyclerView list = live.findViewById(R.id.recycle_live_schedule_zoom);
        filter(live, R.id.txt_All, list, 3);
        assertEquals("Status : Upcoming", text(row(list, 1), R.id.tv_Join_now));
        // Each pass sleeps one real second so the wall clock moves, then advances the looper 30 s
        // so the posted countdown runs; about 10 passes should suffice, and the cap of 30 ends the
        // wait.
        for (int s = 0; s < 30 && !"Status : In Progress".equals(text(row(list, 1), R.id.tv_Join_now)); s++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));     // the countdown's next tick
        }
        // If the status never changed within 30 passes, the test fails here.
        assertEquals("Status : In Progress", text(row(list, 1), R.id.tv_Join_now));
    }

    @Test
    public void historyListsRecentSessionsAndPagesThroughACategory() throws Exception {
        SessionHistoryCategoryActivity history = history();
        RecyclerView list = history.findViewById(R.id.recycle_view_schedule_history);
        assertEquals(9, list.getAdapter().getItemCount());      // label, 3 open + 3 latest completed, label, category
        assertEquals("- Categories -", text(row(list, 7), R.id.tv_history_label));
        // The category row at position 8 must count 12 sessions.
        assertEquals("12 sessions", text(row(list, 8), R.id.tv_history_category_count));
        row(list, 8).performClick();
        SessionHistoryCategoryActivity category = next(history, SessionHistoryCategoryActivity.class);
        RecyclerView sessions = category.findViewById(R.id.recycle_view_schedule_history);
        idleUntil(() -> sessions.getAdapter().getItemCount() == 12);
        // The 12 rows took two GetSessionFromCategory requests, so the category list pages.
        assertEquals(2, backend.requests("/api/OnlineSessionAPI/GetSessionFromCategory").size());
        // The last of the 12 rows, at position 11.
        assertEquals("Public Speaking Q&A", text(row(sessions, 11), R.id.tv_sch_title));
        assertHttps("/api/OnlineSessionAPI/GetCategoryandSession");
        assertHttps("/api/OnlineSessionAPI/GetSessionFromCategory");
    }

    @Test
    public void detailsMarkInterestAndPollUntilTheSessionGoesLive() throws Exception {
        LiveSessionDetailsActivity details = details("Group Discussion Practice");
        TextView action = details.findViewById(R.id.tv_text_action);
        assertEquals(details.getString(R.string.i_am_interested), action.getText().toString());
        action.performClick();
        idleUntil(() -> action.getText().toString().equals(details.getString(R.string.interested)));
        // The interest record must hold user 1001 and session 521, matched as exact JSON text, so
        // its key order matters.
        assertTrue(backend.seed("live").getJSONArray("interests").toString().contains("{\"UserId\":1001,\"SessionId\":521}"));

        session(521).put("FullStatus", "Ongoing").put("VideoId", "live521gd");     // the faculty goes live
        // Advancing 30 s lets the details screen's poll run again and read the Ongoing status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil(() -> details.findViewById(R.id.tv_action).getVisibility() == View.VISIBLE);
        // Once live, the watch action shows and the interest action is hidden.
        assertEquals(View.GONE, action.getVisibility());
        assertHttps("/api/OnlineSessionAPI/InterestedInSession");
        assertHttps("/api/OnlineSessionAPI/GetSessionDetail");
    }

    @Test
    public void watchingCountsTheViewAndTakesLikesAndQuestions() throws Exception {
        YoutubePlayerActivity player = player("Resume Writing Live");
        // Opening the player records one view, of type "L".
        idleUntil(() -> backend.seed("live").optJSONArray("views").length() == 1);
        assertEquals("L", backend.seed("live").getJSONArray("views").getJSONObject(0).getString("Type"));

        player.findViewById(R.id.iv_like_stream).performClick();
        idleUntil(() -> player.getString(R.string.liked).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.seed("live").getJSONArray("likes").toString().contains("{\"UserId\":1001,\"SessionId\":520}"));

        TextView question = player.findViewById(R.id.et_live_question);
        // An empty question only shows the toast and sends nothing.
        player.findViewById(R.id.bt_live_submit).performClick();
        assertEquals(player.getString(R.string.write_something_in_comment_box), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/api/OnlineSessionAPI/PostCommentOnSession").isEmpty());
        question.setText("Should a fresher's resume be one page?");
        player.findViewById(R.id.bt_live_submit).performClick();
        // The field clears once the comment is posted.
        idleUntil(() -> question.getText().length() == 0);
        JSONArray comments = backend.seed("live").getJSONArray("comments");
        // The newest stored comment must be the one just submitted.
        assertEquals("Should a fresher's resume be one page?", comments.getJSONObject(comments.length() - 1).getString("Comment"));
    }

    @Test
    public void answersShowOnlyAnsweredQuestions() throws Exception {
        LiveSessionDetailsActivity details = details("Speaking with Confidence");
        details.findViewById(R.id.tv_session_det_qna).performClick();
        LiveSessionAnswerActivity answers = next(details, LiveSessionAnswerActivity.class);
        RecyclerView list = answers.findViewById(R.id.recycle_session_answer);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());                 // of 3 questions, 1 is unanswered
        assertEquals("About 130 words a minute.", text(row(list, 1), R.id.tv_inf_qna_answer));

        row(list, 0).findViewById(R.id.layout_inf_qna_more).performClick();        // the first answer expanded
        // scrolledTo leaves room for one row and keeps no cached views, so position 1 reuses
        // position 0's view; a max of 2 lines proves expansion follows the position, not the view.
        assertEquals(2, answer(scrolledTo(list, 1)).getMaxLines());                 // its view now shows the second
        // Back at position 0, the answer keeps its unlimited lines.
        assertEquals(Integer.MAX_VALUE, answer(scrolledTo(list, 0)).getMaxLines());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));            // its icon turned
        scrolledTo(list, 0).findViewById(R.id.layout_inf_qna_more).performClick(); // and collapsed again
        // Position 1 reuses the view whose icon was turned, so a rotation of 0 shows the rotation
        // is not carried over.
        assertEquals(0f, scrolledTo(list, 1).findViewById(R.id.iv_inf_qna_more_icon).getRotation(), 0);
    }

    @Test
    public void feedbackAfterTheVideoNeedsEveryTopicRated() throws Exception {
        YoutubePlayerActivity player = player("Speaking with Confidence");
        // One second past 10 minutes, so the end of the video has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));     // the video ends
        LiveStreamFeedbackActivity feedback = next(player, LiveStreamFeedbackActivity.class);
        RecyclerView topics = feedback.findViewById(R.id.rate_recycleview);
        // The feedback screen loads 3 topics.
        idleUntil(() -> topics.getAdapter().getItemCount() == 3);
        ((RatingBar) row(topics, 0).findViewById(R.id.rb_feedback)).setRating(4);
        ((RatingBar) row(topics, 1).findViewById(R.id.rb_feedback)).setRating(5);
        float[] shown = new float[3];
        // scrolledTo forces every row through one reused view; getting 4, 5 and 0 back shows
        // ratings are kept per position, with the unrated topic still 0.
        for (int i : new int[]{2, 1, 0}) {                                       // scrolled through
            shown[i] = ((RatingBar) scrolledTo(topics, i).findViewById(R.id.rb_feedback)).getRating();
        }
        assertArrayEquals(new float[]{4, 5, 0}, shown, 0);
        // With one topic unrated, submit only shows the toast and no feedback request is made.
        feedback.findViewById(R.id.bt_fb_submit).performClick();
        assertEquals(feedback.getString(R.string.please_rate_every_topic), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/api/OnlineSessionAPI/PostUserFeedback").isEmpty());
        ((RatingBar) row(topics, 2).findViewById(R.id.rb_feedback)).setRating(3);
        feedback.findViewById(R.id.bt_fb_submit).performClick();
        // The screen finishes once the feedback has been posted.
        idleUntil(feedback::isFinishing);
        JSONObject stored = backend.seed("live").getJSONArray("feedback").getJSONObject(0);
        assertEquals(501, stored.getInt("SessionId"));
        // Ratings are keyed by topic 1 to 3; stripping ".0" turns stored floats such as 4.0 into 4
        // for the comparison.
        assertEquals("{\"1\":4,\"2\":5,\"3\":3}", stored.getJSONObject("Ratings").toString().replace(".0", ""));
        // After feedback the app returns to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveBadgeShowsOnlyWhileTheStudentHasALiveSession() throws Exception {
        startFirebase();
        // This user has no live session, so the badge layout must end up hidden.
        home("9123456780");
        ActivityController<DrawerActivity> none = Robolectric.buildActivity(DrawerActivity.class).setup();
        idleUntil(() -> none.get().findViewById(R.id.layout_live).getVisibility() == View.GONE);
        // The first drawer is taken down before the second user's drawer is built.
        none.pause().stop().destroy();

        home("9876543210");
        ActivityController<DrawerActivity> live = Robolectric.buildActivity(DrawerActivity.class).setup();
        View badge = live.get().findViewById(R.id.tv_live_circle);
        // The background can be null before the badge first changes, hence the null check before
        // reading its resource id.
        idleUntil(() -> badge.getBackground() != null
                && shadowOf(badge.getBackground()).getCreatedFromResId() == R.drawable.circular);   // blinking
        assertEquals(View.VISIBLE, live.get().findViewById(R.id.layout_live).getVisibility());
        live.pause().stop().destroy();
    }

    // ---- the app's ways in ----

    private HomeActivity home(String mobile) {
        // Callers start Firebase before this.
        loggedIn(mobile);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private LiveSessionActivity liveList() {
        startFirebase();
        // The permission is granted before the live screens open, so they find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = home("9876543210");
        home.findViewById(R.id.home_live_connect_shortcut).performClick();
        return next(home, LiveSessionActivity.class);
    }

    private SessionHistoryCategoryActivity history() throws Exception {
        LiveSessionActivity live = liveList();
        live.findViewById(R.id.bt_history_schedule).performClick();
        SessionHistoryCategoryActivity history = next(live, SessionHistoryCategoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycle_view_schedule_history);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return history;
    }

    private LiveSessionDetailsActivity details(String title) throws Exception {
        SessionHistoryCategoryActivity history = history();
        RecyclerView list = history.findViewById(R.id.recycle_view_schedule_history);
        // Rows without a title view, such as labels, give null and are skipped; only rows whose
        // title matches are clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.tv_sch_title);
            if (name != null && title.equals(name.getText().toString())) row(list, i).performClick();
        }
        // If no title matched, nothing was started, and next fails reading the intent.
        return next(history, LiveSessionDetailsActivity.class);
    }

    private YoutubePlayerActivity player(String title) throws Exception {
        LiveSessionDetailsActivity details = details(title);
        details.findViewById(R.id.tv_action).performClick();
        YoutubePlayerActivity player = next(details, YoutubePlayerActivity.class);
        // Idling runs the work the player posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * Returns the live seed object, so edits to it change the backend's later responses; an
     * unknown id fails the test.
     */
    private JSONObject session(int id) throws Exception {
        JSONArray sessions = backend.seed("live").getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++) {
            if (sessions.getJSONObject(i).getInt("SessionId") == id) return sessions.getJSONObject(i);
        }
        throw new AssertionError("no session " + id);
    }

    private void filter(LiveSessionActivity live, int choice, RecyclerView list, int rows) throws Exception {
        // The request count is taken first, so the wait needs a new filter request rather than an
        // earlier one, and also waits for the loader to hide.
        int asked = backend.requests("/api/university/GetLiveSessionByFilter").size();
        live.findViewById(R.id.Filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idleUntil(() -> backend.requests("/api/university/GetLiveSessionByFilter").size() > asked
                && live.findViewById(R.id.schedule_loader_layout).getVisibility() == View.GONE);
        // The list must then hold exactly the expected number of rows.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the from activity started; if none was started it is null and
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        assertFalse(next.isFinishing());
        return next;
    }

    public static View row(RecyclerView list, int position) {
        // A fixed 1080×20000 layout binds every row that fits, so holders exist for them; a
        // position beyond that height has no holder and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list scrolled to position with room for only that row and no spare views: rows share recycled views. */
    private static View scrolledTo(RecyclerView list, int position) {
        // With no view cache, off-screen rows go straight to the recycled pool and are rebound
        // when reused.
        list.setItemViewCacheSize(0);
        list.scrollToPosition(position);
        // One pixel of height lays out only the target row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView answer(View row) {
        return row.findViewById(R.id.tv_inf_qna_answer);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Plays course items from the Getting Started list and checks the position and read flag saved
 * when the player is left. play taps a row, builds the player activity that tap started,
 * optionally accepts the resume dialog, and waits for the loader to hide; watch advances the main
 * looper by whole minutes and presses back. The items field must be set from gettingStarted()
 * before play is called.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A course video on the player stand-in (10 minutes long): resume offer, saved position, read past 80 %. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest extends CourseScreens {

    private RecyclerView items;

    private <T extends Activity> T play(String item, Class<T> player, boolean resume) throws InterruptedException {
        tap(items, item, R.id.content_layout);
        T screen = next(player);
        // The first play of an item passes false because no position has been saved yet; on later
        // plays the dialog's header must name the item.
        if (resume) {
            assertEquals(item, ((TextView) dialog().findViewById(R.id.tv_dia_header)).getText().toString());
            dialog().findViewById(R.id.tv_dia_resume).performClick();
        }
        idleUntil(() -> screen.findViewById(R.id.player_loader).getVisibility() == View.GONE);   // READY
        return screen;
    }

    private static void watch(Activity screen, int minutes) {
        // idleFor moves the looper's clock forward and runs every task due within that many
        // minutes, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        // Leaving through back is what stores the position, and the activity must then be
        // finishing.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resumesWhereLeftAndMarksReadPast80Percent() throws Exception {
        items = gettingStarted().findViewById(R.id.content_recycleview);
        watch(play("Welcome video", ExoPlayerActivity.class, false), 2);
        // 2 minutes is 120000 ms, allowing 1000 ms either way; 2 of 10 minutes is 20 %, below 80
        // %, so read stays 0.
        assertEquals(120000, stored("Welcome video").getVideoTime(), 1000);
        assertEquals(0, stored("Welcome video").getRead());
        watch(play("Welcome video", ExoPlayerActivity.class, true), 7);          // 9 of 10 minutes
        // 2 + 7 = 9 minutes is 540000 ms, and 90 % of the video passes 80 %, so read becomes 1.
        assertEquals(540000, stored("Welcome video").getVideoTime(), 1000);
        assertEquals(1, stored("Welcome video").getRead());
    }

    @Test
    public void vimeoItemPlaysTheStreamOfItsPlayerConfig() throws Exception {
        items = gettingStarted().findViewById(R.id.content_recycleview);
        watch(play("Pronunciation basics", ExoPlayerForVimeoActivity.class, false), 9);
        // Exactly one config request for the item's video id, and 9 of 10 minutes again passes the
        // 80 % mark.
        assertEquals(1, backend.requests("/video/76979871/config").size());
        assertEquals(1, stored("Pronunciation basics").getRead());
    }
}

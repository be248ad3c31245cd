package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A course video on the player stand-in (10 minutes long): resume offer, saved position, read past 80 %. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest extends CourseScreens {

    private RecyclerView items;

    private <T extends Activity> T play(String item, Class<T> player) throws InterruptedException {
        row(items, item).findViewById(R.id.content_layout).performClick();
        T screen = next(player);
        idleUntil(() -> screen.findViewById(R.id.player_loader).getVisibility() == View.GONE);   // READY
        return screen;
    }

    private static void watch(Activity screen, int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static CourseContent stored(String name) {
        for (CourseContent c : new SQLiteHandler(app()).getModuleContents(7101)) {
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    @Test
    public void resumesWhereLeftAndMarksReadPast80Percent() throws Exception {
        items = gettingStarted().findViewById(R.id.content_recycleview);
        watch(play("Welcome video", ExoPlayerActivity.class), 2);
        assertEquals(120000, stored("Welcome video").getVideoTime(), 1000);
        assertEquals(0, stored("Welcome video").getRead());

        row(items, "Welcome video").findViewById(R.id.content_layout).performClick();
        ExoPlayerActivity again = next(ExoPlayerActivity.class);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Welcome video", ((TextView) offer.findViewById(R.id.tv_dia_header)).getText().toString());
        offer.findViewById(R.id.tv_dia_resume).performClick();
        idleUntil(() -> again.findViewById(R.id.player_loader).getVisibility() == View.GONE);
        watch(again, 7);                                                        // 9 of 10 minutes
        assertEquals(540000, stored("Welcome video").getVideoTime(), 1000);
        assertEquals(1, stored("Welcome video").getRead());
    }

    @Test
    public void vimeoItemPlaysTheStreamOfItsPlayerConfig() throws Exception {
        items = gettingStarted().findViewById(R.id.content_recycleview);
        watch(play("Pronunciation basics", ExoPlayerForVimeoActivity.class), 9);
        assertEquals(1, backend.requests("/video/76979871/config").size());
        assertEquals(1, stored("Pronunciation basics").getRead());
    }
}

/*
 * Builds an offline kit on disk for product 602: a folder named by Model.getMD5("602") holding a
 * JSON tree file with the same name and the files it lists. The test then walks the course
 * screens, using helpers from CourseScreens, to the kit's video. It checks that the video bytes
 * are plain while MerchandiseExoPlayer plays and protected again once ClearContentService has run,
 * and that the read is recorded in SQLite. It also checks that a PDF opens through a content URI
 * and is marked read, and that a second play resumes at the saved position.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Services.ClearContentService;
import com.qualelix.raltevia.Utilities.Model;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** An offline kit: its content tree is counted and browsed, a video plays, is recorded as read and protected again. */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseExoPlayerTest extends CourseScreens {

    /**
     * The tree is written with single quotes, which are replaced by double quotes afterwards to
     * avoid escaping. It has one folder holding three leaf files, each with the FileId that read
     * records use.
     */
    private static final String TREE = ("[{'title':'Module 1','isFolder':true,'children':["
            + "{'title':'Intro.mp4','folderpath':'Module 1/Intro.mp4','FileId':'f1','children':[]},"
            + "{'title':'Notes.pdf','folderpath':'Module 1/Notes.pdf','FileId':'f2','children':[]},"
            + "{'title':'readme.txt','folderpath':'Module 1/readme.txt','FileId':'f3','children':[]}]}]").replace('\'', '"');

    private static int counted() {
        try (Cursor c = new SQLiteHandler(app()).getReadableDatabase()
                .rawQuery("select count from enrolled_courses where prod_id = 602", null)) {
            // Gives -1 when the row is missing or its count is still null, so a caller waiting for
            // 2 keeps idling until the count has been written.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
        }
    }

    @Test
    public void playsAKitVideoRecordsTheReadAndProtectsItAgain() throws Exception {
        HomeActivity home = logIn("9988776655", "meera@123");
        File kit = new File(Model.appPath, Model.getMD5("602"));                // the SD card of the kit
        new File(kit, "Module 1").mkdirs();
        // The tree file sits in the kit's root under the same hashed name as the kit folder.
        Files.write(new File(kit, Model.getMD5("602")).toPath(), TREE.getBytes());
        File video = new File(kit, "Module 1/Intro.mp4");
        Files.write(video.toPath(), "video frames of the intro".getBytes());
        Files.write(new File(kit, "Module 1/Notes.pdf").toPath(), "%PDF-1.4 notes".getBytes());
        // The bytes are read before and after replaceHeader, so the test can later tell the plain
        // form from the protected one.
        byte[] plain = Files.readAllBytes(video.toPath());
        Model.replaceHeader(app(), video.getPath());                           // stored protected
        byte[] stored = Files.readAllBytes(video.toPath());

        RecyclerView courses = myCourses(home, 3).findViewById(R.id.course_recycleview);
        idleUntil(() -> counted() == 2);                                        // ContentCountAsync: leaves but .txt
        tap(courses, "Office Skills SD Card", 0);
        next(MerchandiseCourseActivity.class);
        RecyclerView top = next(MerchandiseContentActivity.class).findViewById(R.id.merchandise_content_recycle_view);
        tap(top, "Module 1", 0);
        MerchandiseContentActivity folder = next(MerchandiseContentActivity.class);
        RecyclerView files = folder.findViewById(R.id.merchandise_content_recycle_view);
        tap(files, "Intro.mp4", 0);

        ShadowActivity.IntentForResult play = shadowOf(folder).getNextStartedActivityForResult();
        // Playback is started for a result with request code 200; the folder screen uses that
        // result to refresh its read marks.
        assertEquals(200, play.requestCode);
        // The file is already plain by the time the player is launched.
        assertArrayEquals(plain, Files.readAllBytes(video.toPath()));             // readable while it plays
        MerchandiseExoPlayer player = Robolectric.buildActivity(MerchandiseExoPlayer.class, play.intent).setup().get();
        idleUntil(() -> player.findViewById(R.id.player_loader).getVisibility() == View.GONE);
        // Idling the main looper for one minute moves playback to about 60000 ms, the position
        // that is saved on back press and offered for resuming below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        player.onBackPressed();

        // Pressing back starts ClearContentService. Robolectric does not run started services, so
        // its command is run by hand.
        Intent clear = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(ClearContentService.class, clear).create().startCommand(0, 1);
        assertArrayEquals(stored, Files.readAllBytes(video.toPath()));
        assertTrue(new SQLiteHandler(app()).hasUserReadSDCardContent("f1", 602));
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The player's result is delivered by hand; only then does the folder list show Intro.mp4
        // as read.
        shadowOf(folder).receiveResult(play.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, row(files, "Intro.mp4").findViewById(R.id.merchandise_content_read).getVisibility());
        // Notes.pdf has not been opened yet, so its read mark stays invisible rather than gone and
        // the row layout is kept.
        assertEquals(View.INVISIBLE, row(files, "Notes.pdf").findViewById(R.id.merchandise_content_read).getVisibility());

        tap(files, "Notes.pdf", 0);                                             // a document opens in a viewer
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // Opening a document records the read straight away, with no result round trip.
        assertTrue(new SQLiteHandler(app()).hasUserReadSDCardContent("f2", 602));
        assertEquals(View.VISIBLE, row(files, "Notes.pdf").findViewById(R.id.merchandise_content_read).getVisibility());

        tap(files, "Intro.mp4", 0);                                             // played again: resumes at the minute
        MerchandiseExoPlayer again = Robolectric.buildActivity(MerchandiseExoPlayer.class,
                shadowOf(folder).getNextStartedActivityForResult().intent).setup().get();
        // The second play opens a dialog asking whether to resume; picking resume seeks to the
        // saved position.
        dialog().findViewById(R.id.tv_dia_resume).performClick();
        // One second of tolerance either side of the 60000 ms saved by the first play.
        assertEquals(60000, again.player.getCurrentPosition(), 1000);
    }
}

package com.qualelix.raltevia.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.CourseScreens;
import com.qualelix.raltevia.Adapters.CourseContentAdapter;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A PDF or document item is downloaded by the DownloadManager; Download_Receiver opens it and the item is read. */
@RunWith(RobolectricTestRunner.class)
public class Download_ReceiverTest extends CourseScreens {

    /** The download service's part: fetch the request's URI (through the stand-in), store it, report completion. */
    private static File download(boolean ok) throws Exception {
        long id = CourseContentAdapter.downloadReference;
        DownloadManager.Request request = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        if (ok) {
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
        }
        shadowOf(request).setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private static CourseContent stored(String name) {
        for (CourseContent c : new SQLiteHandler(app()).getModuleContents(7101)) {
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    @Test
    public void downloadedPdfOpensAndIsRead() throws Exception {
        RecyclerView items = gettingStarted().findViewById(R.id.content_recycleview);
        row(items, "Course handbook").findViewById(R.id.content_layout).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File saved = download(true);
        Intent viewer = started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://downloads/all_downloads/" + CourseContentAdapter.downloadReference, viewer.getDataString());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Course handbook"));
        assertFalse(progress.isShowing());
        assertEquals(1, stored("Course handbook").getRead());
    }

    @Test
    public void failedDownloadIsReportedAndNotRead() throws Exception {
        RecyclerView items = gettingStarted().findViewById(R.id.content_recycleview);
        row(items, "Practice sheet").findViewById(R.id.content_layout).performClick();
        download(false);
        assertEquals(app().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, stored("Practice sheet").getRead());
    }
}

/*
 * Plays out a course-item download end to end. Tapping a document item queues a DownloadManager
 * request; the test then acts as the download service by copying the request's URI into its
 * destination file. It sets the request's status and broadcasts ACTION_DOWNLOAD_COMPLETE with the
 * request id. The tests then check the viewer intent that is started, the progress dialog, the
 * toast, and the item's stored read flag.
 */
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

import com.qualelix.raltevia.Activities.CourseScreens;
import com.qualelix.raltevia.Adapters.CourseContentAdapter;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A PDF or document item is downloaded by the DownloadManager; Download_Receiver opens it and the item is read. */
@RunWith(RobolectricTestRunner.class)
public class Download_ReceiverTest extends CourseScreens {

    /** Taps the item, then does the download service's part: fetch (through the stand-in), store, report the end. */
    private File download(String item, boolean ok) throws Exception {
        tap(gettingStarted().findViewById(R.id.content_recycleview), item, R.id.content_layout);
        // The adapter keeps the enqueued id in its static downloadReference. That same id finds
        // the request, goes in the broadcast, and ends the viewer URI.
        long id = CourseContentAdapter.downloadReference;
        DownloadManager.Request request = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        if (ok) {
            // The parent directories are created first, because Files.write fails if the directory
            // is missing.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
        }
        // The status is set before the broadcast, so it is already in place when the receiver
        // handles the completion.
        shadowOf(request).setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Running the main looper delivers the broadcast and any work it posts before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void downloadedPdfOpensAndIsRead() throws Exception {
        File saved = download("Course handbook", true);
        Dialog progress = dialog();
        Intent viewer = started();
        assertEquals("application/pdf", viewer.getType());
        // The viewer opens the download through its content URI, built from the download id, not
        // from the file path.
        assertEquals("content://downloads/all_downloads/" + CourseContentAdapter.downloadReference, viewer.getDataString());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Course handbook"));
        assertFalse(progress.isShowing());
        assertEquals(1, stored("Course handbook").getRead());
    }

    @Test
    public void downloadedWordFileOpensWithItsType() throws Exception {
        download("Practice sheet", true);
        // The MIME type follows the file: a Word document opens with the wordprocessingml type.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", started().getType());
    }

    @Test
    public void failedDownloadIsReportedAndNotRead() throws Exception {
        // A failed download starts no viewer, leaves the progress dialog showing, and keeps the
        // read flag at 0.
        download("Practice sheet", false);
        assertEquals(app().getString(R.string.download_failed), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(dialog().isShowing());
        assertEquals(0, stored("Practice sheet").getRead());
    }
}

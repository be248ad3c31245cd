/*
 * Logs in through the form and opens the certificate list directly by intent. It waits for the one
 * row, checks the HTTPS call, then uses that row's view button, which starts an intent holding the
 * PDF address, and its download button, which shows a toast and queues one DownloadManager
 * request.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Certificates of the completed courses (Certificate): view one, download one. */
@RunWith(RobolectricTestRunner.class)
public class CertificateActivityTest extends CourseScreens {

    @Test
    public void viewsAndDownloadsACertificate() throws Exception {
        HomeActivity home = logIn("9876543210", "asha@123");
        RecyclerView list = Robolectric.buildActivity(CertificateActivity.class, new Intent(home, CertificateActivity.class))
                .setup().get().findViewById(R.id.certificates_recycle_view);
        // The list fills asynchronously, so the test waits for its single row.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertHttps("/api/university/Certificate");
        tap(list, "Basic Excel", R.id.certificate_view);
        assertEquals("http://media.learning-portal.example/files/certificates/1001-503.pdf", started().getDataString());
        tap(list, "Basic Excel", R.id.certificate_download);
        // The toast names the file from the last segment of the certificate address.
        assertEquals("Downloading 1001-503.pdf", toast());
        assertEquals(1, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}

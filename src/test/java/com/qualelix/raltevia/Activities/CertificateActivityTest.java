package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Certificates of the completed courses (Certificate): view one, download one; none for a user without. */
@RunWith(RobolectricTestRunner.class)
public class CertificateActivityTest extends CourseScreens {

    private CertificateActivity open(String mobile, String password) throws InterruptedException {
        HomeActivity home = logIn(mobile, password);
        return Robolectric.buildActivity(CertificateActivity.class, new Intent(home, CertificateActivity.class)).setup().get();
    }

    @Test
    public void viewsAndDownloadsACertificate() throws Exception {
        RecyclerView list = open("9876543210", "asha@123").findViewById(R.id.certificates_recycle_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, "Basic Excel").findViewById(R.id.certificate_view).performClick();
        String url = "http://media.learning-portal.example/files/certificates/1001-503.pdf";
        assertEquals(url, started().getDataString());
        row(list, "Basic Excel").findViewById(R.id.certificate_download).performClick();
        assertEquals("Downloading 1001-503.pdf", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void userWithoutCertificatesSeesNone() throws Exception {
        CertificateActivity screen = open("9123456780", null);
        idleUntil(() -> screen.findViewById(R.id.pb_certificate_loader).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_certificates).getVisibility());
    }
}

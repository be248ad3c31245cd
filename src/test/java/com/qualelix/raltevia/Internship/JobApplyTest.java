/*
 * Covers applying for jobs from the full search list and from a recommended job's details screen,
 * and the payment route a user who cannot apply is sent down. allJobs and recommendedJobDetails
 * open those screens and wait for their lists to fill, 21 search rows and six hub rows. The
 * details helper presses Apply at once and returns the button, so callers can read its label when
 * the request ends. The tests check button labels and toasts, and count ApplyJob requests to prove
 * that repeats are not sent. The last test follows the payment WebView's page to its redirect.
 */
package com.qualelix.raltevia.Internship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.Payment_Activity;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Applying for a job from the search list and from the details screen, and the eligibility gate's payment. */
@RunWith(RobolectricTestRunner.class)
public class JobApplyTest extends PlacementBase {

    private Fragment_Internship_Job_Search allJobs() throws Exception {
        click(R.id.tv_view_get_hired_view_all_jobs);
        Fragment_Internship_Job_Search search = (Fragment_Internship_Job_Search) shown();
        // 21 rows are twenty jobs plus the load-more row.
        idleUntil(() -> search.list.size() == 21);
        return search;
    }

    private TextView recommendedJobDetails() throws Exception {
        RecyclerView jobs = view(R.id.jobs_list_recyclerView);
        idleUntil(() -> jobs.getAdapter().getItemCount() == 6);
        row(jobs, 0).findViewById(R.id.hired_job_bt_view).performClick();
        // The details screen is confirmed by its company name before Apply is pressed.
        assertEquals("Ganges Data Services", ((TextView) view(R.id.job_det_company)).getText().toString());
        click(R.id.bt_job_det_apply);
        return view(R.id.bt_job_det_apply);
    }

    @Test
    public void applyFromTheListShowsApplied() throws Exception {
        hub("9876543210", true);
        Fragment_Internship_Job_Search search = allJobs();
        row(search.recyclerView, 0).findViewById(R.id.job_search_bt_apply).performClick();
        // The label reads applying while the request is out, and applied once the job's apply type
        // becomes 2.
        assertEquals(drawer.getString(R.string.applying),
                ((TextView) row(search.recyclerView, 0).findViewById(R.id.job_search_bt_apply)).getText().toString());
        idleUntil(() -> search.list.get(0).getApplyType() == 2);
        assertEquals(drawer.getString(R.string.applied),
                ((TextView) row(search.recyclerView, 0).findViewById(R.id.job_search_bt_apply)).getText().toString());
        assertTrue(backend.seed("jobs").getJSONArray("applications").toString().contains("\"J101\""));

        row(search.recyclerView, 2).findViewById(R.id.job_search_bt_apply).performClick();  // J103, applied before
        assertEquals(drawer.getString(R.string.already_applied_this_job), ShadowToast.getTextOfLatestToast());
        // Only one ApplyJob request has gone out, so the already-applied toast for the earlier
        // application came without a request.
        assertEquals(1, backend.requests("/JobsAPI/Jobs.svc/ApplyJob").size());

        row(search.recyclerView, 1).findViewById(R.id.jobs_card).performClick();     // J102's details
        leftBeforeAFailure("/JobsAPI/Jobs.svc/ApplyJob", () -> click(R.id.bt_job_det_apply));
    }

    @Test
    public void anAcceptedApplicationFromTheHubShowsApplied() throws Exception {
        hub("9876543210", true);
        allJobs();                                                    // the search keeps its page in Model.jobList
        back();
        // Unlike the next test, this one opens the full list first, so a kept job list exists
        // before applying from the hub.
        TextView apply = recommendedJobDetails();
        idleUntil(() -> drawer.getString(R.string.applied_job_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(drawer.getString(R.string.applied), apply.getText().toString());
        assertHttps("/JobsAPI/Jobs.svc/ApplyJob");
    }

    @Test
    public void aJobAppliedForFromTheHubAloneIsNotSentAgain() throws Exception {
        hub("9876543210", true);                                     // no job list kept yet
        recommendedJobDetails();
        idleUntil(() -> drawer.getString(R.string.applied_job_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // A second press shows the already-applied toast and sends no second request, even though
        // no search list was kept.
        click(R.id.bt_job_det_apply);
        assertEquals(drawer.getString(R.string.already_applied_this_sjob), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/JobsAPI/Jobs.svc/ApplyJob").size());
    }

    @Test
    public void anIneligibleUserIsSentToThePaymentWhichEndsUnpaid() throws Exception {
        hub("9876543210", false);
        recommendedJobDetails();
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent elsp = nextStarted();
        assertEquals(ELSPPaymentActivity.class.getName(), elsp.getComponent().getClassName());
        assertEquals(0, backend.requests("/JobsAPI/Jobs.svc/ApplyJob").size());

        ELSPPaymentActivity programme = Robolectric.buildActivity(ELSPPaymentActivity.class, elsp).setup().get();
        programme.findViewById(R.id.bt_elsp_pay).performClick();
        Intent pay = shadowOf(programme).getNextStartedActivity();
        // The pay button's intent carries order id 1; the -1 is only the default for a missing
        // extra.
        assertEquals(1, pay.getIntExtra("order_id", -1));
        Payment_Activity payment = Robolectric.buildActivity(Payment_Activity.class, pay).setup().get();

        // what the WebView does: load the gateway's page, then follow where it leads
        WebView web = payment.findViewById(R.id.web);
        String page;
        // Robolectric's WebView renders nothing, so the page at the last loaded URL is fetched
        // directly from its stream.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page text doubles as the failure message if the unpaid notice for user 1001 is not
        // found.
        assertTrue(page, page.contains("user 1001: the payment was not completed"));
        Matcher next = Pattern.compile("location.href='([^']+)'").matcher(page);
        assertTrue(next.find());
        // The first location.href target in the page is handed to the WebViewClient as a
        // navigation, which starts HomeActivity and finishes the payment screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }
}

/*
 * Drives the fee-payment screen of a linked university account, with Robolectric and the
 * in-process backend that the base classes start. Each test calls linkedAccount, opens
 * PayFeesActivity and waits with idleUntil for the six rows that the seeded fee data gives. It
 * then works on those rows through row and text. The rows are a heading, the due row, the
 * past-payments heading and three past payments at positions 3 to 5. The tests cover paying, the
 * choice of course made on Home, downloading a receipt, and the rules for a zero due, a missing
 * permission, a missing slip and a missing receipt number.
 */
package com.qualelix.raltevia.University.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Adapters.PayFeeAdapter;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Home's pay-fee card → dues and past payments (FeePayment/PayFeeApp), paying (the gateway answers unpaid), receipts. */
@RunWith(RobolectricTestRunner.class)
public class PayFeesActivityTest extends UnivTest {

    /**
     * Set either by open or by the Home path in theCoursePickedOnHomeIsTheOnlyOneListed; every
     * test assigns it before use.
     */
    private PayFeesActivity fees;
    private RecyclerView list;

    /**
     * setup() runs the whole start of the activity, so the fee request is already sent when this
     * returns. The list can only be found after setup has inflated the layout.
     */
    private void open() {
        // HomeActivity's pay-fee card starts it with no extras
        fees = Robolectric.buildActivity(PayFeesActivity.class, new Intent(app(), PayFeesActivity.class)).setup().get();
        list = fees.findViewById(R.id.recycler_pay_fees);
    }

    @Test
    public void payNowOpensTheGatewayWhichAnswersUnpaid() throws Exception {
        linkedAccount();
        open();
        // The answer arrives on the main looper, so the row count is read only after idleUntil has
        // run that looper.
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("State Open University", text(row(list, 0), R.id.tv_payment_label));
        assertEquals("Rs. 4500/-", text(row(list, 1), R.id.tv_fee_due_amount));
        assertEquals(app().getString(R.string.past_payments), text(row(list, 2), R.id.tv_payment_label));
        assertEquals("TXN8842001", text(row(list, 3), R.id.tv_fee_txnId));

        // Pay Now starts the payment activity for a result. Its request code must equal
        // PayFeeAdapter.PAYMENT_REQUEST, or the result would not be routed back to this list.
        row(list, 1).findViewById(R.id.bt_fee_pay_now).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fees).getNextStartedActivityForResult();
        assertEquals(PayFeeAdapter.PAYMENT_REQUEST, started.requestCode);
        String url = started.intent.getStringExtra("PaymentURL");
        // Building the payment activity from the very intent it was started with checks that its
        // WebView loads the PaymentURL extra it was given.
        UniversityPaymentActivity pay = Robolectric.buildActivity(UniversityPaymentActivity.class, started.intent).setup().get();
        WebView web = pay.findViewById(R.id.payment_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the WebView's part: load the gateway page and follow where it sends the browser
        String page;
        // Robolectric's WebView makes no network calls, so the test fetches the gateway page
        // itself to do the browser's part.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The redirect target is taken from a url= value. group(1) runs up to, but not including,
        // the next double quote.
        Matcher next = Pattern.compile("url=([^\"]+)").matcher(page);
        assertTrue(next.find());
        // Returning true means the client handled the redirect itself. For the gateway's unpaid
        // answer, the payment activity then finishes with RESULT_CANCELED.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1)));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // Hands the result back as Android would. The original intent is passed along so that the
        // request code matches.
        shadowOf(fees).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(app().getString(R.string.payment_failed), toast());
        // A second PayFeeApp request shows that the list reloaded after the failed payment. The
        // due stays at Rs. 4500/-, and the backend records the first attempt as unpaid.
        idleUntil(() -> backend.requests("/FeePayment/PayFeeApp").size() == 2 && list.getAdapter().getItemCount() == 6);
        assertEquals("Rs. 4500/-", text(row(list, 1), R.id.tv_fee_due_amount));
        assertEquals("unpaid", backend.seed("univ").getJSONArray("attempts").getJSONObject(0).getString("status"));
    }

    @Test
    public void theCoursePickedOnHomeIsTheOnlyOneListed() throws Exception {
        startFirebase();
        // The object returned by linkedAccount is reused under user id 5002 with another course
        // and stored again, which gives the picker two accounts to choose from.
        UniversityDetails other = linkedAccount();                            // and a second account, of another course
        other.setUniversityUserId(5002);
        other.setUniversityCourseName("Bachelor of Commerce");
        SQLiteHandler db = new SQLiteHandler(app());
        db.insertUniversityDetails(db.getWritableDatabase(), other, false);
        // With GoTo 0, HomeActivity starts DrawerActivity, and the test builds that next started
        // activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class)
                .putExtra("GoTo", 0)).setup().get();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Lets the drawer's posted start-up work run before the card is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        drawer.findViewById(R.id.home_pay_fees).performClick();
        // The pay-fee card opens a dialog that lists the courses; its first entry must be the
        // linked account's course.
        ListView courses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_help_home);
        View arts = courses.getAdapter().getView(0, null, courses);
        assertEquals("Bachelor of Arts", text(arts, R.id.lblListItem));
        arts.performClick();
        // Only one PayFeeApp request is sent, for UnivUserId 5001, so the list follows the picked
        // course and not the second account.
        fees = Robolectric.buildActivity(PayFeesActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        list = fees.findViewById(R.id.recycler_pay_fees);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(1, backend.requests("/FeePayment/PayFeeApp").size());
        assertEquals("5001", backend.requests("/FeePayment/PayFeeApp").get(0).q("UnivUserId"));
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so the download's progress dialog is excluded
     * explicitly. This waits for the result dialog that follows it.
     */
    private AlertDialog downloaded() throws InterruptedException {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aReceiptIsDownloadedAndOpenedThroughTheFileProvider() throws Exception {
        linkedAccount();
        // The permission is granted before the click, so the click goes straight to the download.
        shadowOf(app()).grantPermissions(PayFeeAdapter.STORAGE_PERMISSION);
        open();
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        row(list, 3).findViewById(R.id.tv_fee_invoice_download).performClick();
        // The result dialog's positive button opens the downloaded file.
        downloaded().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(fees).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The FileProvider maps the file under its external_files root, with the space encoded as
        // %20. The read grant flag lets the PDF viewer open it.
        assertEquals("content://in.ac.wbnsou.android.provider/external_files/Raltevia%20Downloads/Receipt_R12.pdf",
                view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Raltevia Downloads/Receipt_R12.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8).contains("Fee receipt R12"));
    }

    @Test
    public void feeRowsFollowTheirRules() throws Exception {
        linkedAccount();
        // Setting the first due's Amount to 0 makes the due row show no_due_amount and hide Pay
        // Now.
        backend.seed("univ").getJSONArray("dues").getJSONObject(0).put("Amount", 0);
        open();
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(app().getString(R.string.no_due_amount), text(row(list, 1), R.id.tv_fee_due_amount));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.bt_fee_pay_now).getVisibility());

        // Without the storage permission, the click only asks for it with PAY_FEES_CODE, and no
        // dialog appears.
        row(list, 3).findViewById(R.id.tv_fee_invoice_download).performClick();     // storage not granted yet
        assertEquals(PayFeeAdapter.PAY_FEES_CODE, shadowOf(fees).getLastRequestedPermission().requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app()).grantPermissions(PayFeeAdapter.STORAGE_PERMISSION);
        row(list, 5).findViewById(R.id.tv_fee_invoice_download).performClick();     // no slip
        assertEquals(app().getString(R.string.invoice_is_not_available_right_now), toast());
        // For the row without a receipt number, the slip is saved as Receipt_9002.pdf, and no
        // request goes to the Receipt/9001 path.
        row(list, 4).findViewById(R.id.tv_fee_invoice_download).performClick();     // no receipt number
        assertEquals("Payment slip downloaded successfully: Receipt_9002.pdf",
                shadowOf(downloaded()).getMessage().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Raltevia Downloads/Receipt_9002.pdf").exists());
        assertTrue(backend.requests("/FeePayment/Receipt/9001").isEmpty());
    }
}

/*
 * Crashes HomeActivity's thread through the app's default uncaught-exception handler and follows
 * the report it leaves. The handler stores the stack trace in the error_report preferences, starts
 * LoginActivity and ends the process with status 10, which a temporary security manager turns into
 * an exception so the test survives. The next HomeActivity offers to mail the stored report,
 * starts a mail chooser whose wrapped intent carries the trace, and clears the stored report.
 */
package com.qualelix.raltevia.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.LoginActivity;
import com.qualelix.raltevia.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** A crash in Home is stored by the app's crash handler; the next start offers to e-mail the report. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest extends AppTest {

    @Test
    public void crashIsStoredAndTheNextStartOffersToMailIt() {
        startFirebase();
        loggedIn("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The handler is installed while Home is set up, so Home must be built before the default
        // handler is called.
        System.setSecurityManager(new SecurityManager() {                 // the handler ends the process: not this JVM
            // Every other permission check passes, so only the exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is put in the message so the exact exit code can be asserted.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the installed default handler directly, as an uncaught exception on this
            // thread would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the process went on");
        } catch (SecurityException exit) {
            assertEquals("exit 10", exit.getMessage());
        } finally {
            // The security manager is removed in every case so later tests can exit normally.
            System.setSecurityManager(null);
        }
        // The handler starts LoginActivity before ending the process.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences report = RuntimeEnvironment.getApplication().getSharedPreferences("error_report", Context.MODE_PRIVATE);
        assertTrue(report.getString("error_report_data", "").contains("IllegalStateException: boom"));

        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is a chooser; the mail intent is wrapped in its EXTRA_INTENT.
        Intent mail = shadowOf(next).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // Once mailed, the report is removed so the next start does not offer it again.
        assertFalse(report.contains("error_report_data"));
    }
}

/*
 * Robolectric tests of what LoginActivity does at launch. Without a session it stays open and
 * shows the app's custom form widgets. With a session made by loggedIn, it finishes at once and
 * starts Home. Home is then built from that intent and fills the static Model session fields.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: the log-in form, or Home straight away for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensTheLoginForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        // Each form field must be the app's own widget type, not just any view.
        assertTrue(login.findViewById(R.id.number) instanceof CustomEditText);
        assertTrue(login.findViewById(R.id.password) instanceof CustomEditText);
        assertTrue(login.findViewById(R.id.login) instanceof CustomButton);
    }

    @Test
    public void loggedInUserGoesStraightToHome() {
        startFirebase();
        loggedIn("9876543210");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A logged-in launch finishes the form and starts Home instead.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the very intent LoginActivity started, so any extras it carries reach
        // Home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.home_layout));
        assertEquals(1001, Model.USER_ID);                  // the session fields come from the user_data prefs
        assertEquals("9876543210", Model.MOBILE_NUMBER);
    }
}

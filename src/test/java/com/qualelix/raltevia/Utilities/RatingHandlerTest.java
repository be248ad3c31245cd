/*
 * Rates the app from Settings, reached through Home's Setting button. The rate helper opens the
 * rating dialog, checks that its send button stays hidden until stars are set, then sets the stars
 * and sends. The test rates twice, 4 stars and then 2. After each rating it checks the outcome
 * through started activities, toasts, the user_data prefs and the backend's ratings array.
 */
package com.qualelix.raltevia.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.SettingsActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rate the app from Settings: a rating of 3 or more goes to the store page, a lower one asks for a review. */
@RunWith(RobolectricTestRunner.class)
public class RatingHandlerTest extends AppTest {

    /**
     * The application context, used to look up strings and the prefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void rate(SettingsActivity settings, float stars) {
        settings.findViewById(R.id.tv_rate_us).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Setting stars on the bar is what makes the send button visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_dialog_rate).getVisibility());     // no stars: nothing to send
        ((AppCompatRatingBar) dialog.findViewById(R.id.rb_dialog_rating)).setRating(stars);
        dialog.findViewById(R.id.bt_dialog_rate).performClick();
    }

    @Test
    public void ratingIsSentWithTheStorePageOrAReview() throws Exception {
        startFirebase();
        loggedIn("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.Setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // The backend appends each rating it receives to this seeded array, so index 0 is the
        // first one sent.
        JSONArray ratings = backend.seed("home").getJSONArray("ratings");

        // Four stars is 3 or more, so the store page opens. The rating is sent as "4.0", the
        // float's string form, and has_user_rated_app is set.
        rate(settings, 4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        idleUntil(() -> app.getString(R.string.thank_you_for_your_valuable_time).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4.0", ratings.getJSONObject(0).getString("Rating"));
        assertTrue(app.getSharedPreferences("user_data", 0).getBoolean("has_user_rated_app", false));

        // Two stars is below 3, so a review dialog opens instead. An empty review is refused with
        // a toast, and the second rating is appended only with the text.
        rate(settings, 2);
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        review.findViewById(R.id.bt_dialog_review_submit).performClick();
        assertEquals(app.getString(R.string.write_something_to_help_our_development_team), ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_dialog_review)).setText("Videos stop halfway");
        review.findViewById(R.id.bt_dialog_review_submit).performClick();
        idleUntil(() -> ratings.length() == 2);
        assertEquals("Videos stop halfway", ratings.getJSONObject(1).getString("Review"));
    }
}

/*
 * Opens the profile of the linked account from the manage-accounts list and checks the fields
 * loaded by getUniversityProfile. It then checks that the profile is kept in the user_data prefs,
 * and that a newly built accounts list shows its batch.
 */
package com.qualelix.raltevia.University.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A linked account's row → its university profile (getUniversityProfile), kept for the accounts list. */
@RunWith(RobolectricTestRunner.class)
public class UniversityProfileActivityTest extends UnivTest {

    @Test
    public void tappingAnAccountShowsItsProfile() throws Exception {
        linkedAccount();
        ManageUniversityAccountActivity manage = Robolectric.buildActivity(ManageUniversityAccountActivity.class).setup().get();
        // Clicking the first account's layout starts the profile screen with an intent that names
        // that account.
        row(manage.findViewById(R.id.recycle_manage_account), 0).findViewById(R.id.account_layout).performClick();
        Intent intent = shadowOf(manage).getNextStartedActivity();

        UniversityProfileActivity profile = Robolectric.buildActivity(UniversityProfileActivity.class, intent).setup().get();
        View shown = profile.getWindow().getDecorView();
        // The name is filled only when the answer arrives, so an empty name means it is still
        // loading.
        idleUntil(() -> text(shown, R.id.profile_name).length() > 0);
        assertEquals("Meera Das", text(shown, R.id.profile_name));
        assertEquals("SOU/BA/2021/001", text(shown, R.id.profile_enrollment));
        assertEquals("BA 2021-24", text(shown, R.id.profile_batch));
        assertEquals("meera.das@sou.example", text(shown, R.id.profile_email));
        // The profile JSON is kept under user_profile_12; only its course is checked.
        String kept = app().getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("user_profile_12", null);
        assertEquals("Bachelor of Arts", new JSONObject(kept).getString("course"));

        // A fresh accounts list shows the kept batch in the row's userName field.
        ManageUniversityAccountActivity again = Robolectric.buildActivity(ManageUniversityAccountActivity.class).setup().get();
        assertEquals("BA 2021-24", text(row(again.findViewById(R.id.recycle_manage_account), 0), R.id.userName));
    }
}

/*
 * Drives the placement profile form from the Get-hired hub through Robolectric, using the
 * inherited helpers to click views, pick from dialogs, wait with idleUntil and inspect the
 * backend's seeded data and recorded requests. openProfile waits until the hub's completion
 * percentage has left 0% before opening the form, then waits for the form's progress dialog to
 * close, so fields are read only after that wait. One test loads a saved profile, edits it with
 * the pickers, saves, and reopens it to read the edits back. The other enters invalid email,
 * mobile and Aadhaar values and checks that no update is sent until they pass.
 */
package com.qualelix.raltevia.Internship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Model.Location;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The placement profile: loaded, edited with the pickers, checked, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest extends PlacementBase {

    private String text(int id) {
        // Edit fields are read through this helper as well, since CustomEditText is cast to
        // TextView here.
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment_Complete_Profile openProfile() throws Exception {
        idleUntil(() -> !((TextView) view(R.id.tv_get_hired_complete_profile_percentage)).getText().toString().equals("0%"));
        click(R.id.tv_get_hired_complete_your_profile);
        Fragment_Complete_Profile profile = (Fragment_Complete_Profile) shown();
        idleUntil(() -> !profile.pd.isShowing());
        return profile;
    }

    @Test
    public void aSavedProfileReadsBackAsSaved() throws Exception {
        hub("9876543210", false);
        Fragment_Complete_Profile profile = openProfile();
        assertEquals("Asha", text(R.id.edt_complete_profile_first_name));
        assertEquals("West Bengal", text(R.id.tv_complete_profile_state));
        assertEquals("Data Entry Operator + 1", text(R.id.tv_cp_job_position));
        assertEquals("Kolkata + 1", text(R.id.tv_complete_profile_prefer_city));
        assertEquals(Color.WHITE, ((TextView) view(R.id.tv_cp_female)).getCurrentTextColor());   // the saved "Female"

        // Choosing Post Graduate reloads the degree list, so the degree pick waits until that list
        // holds two entries.
        click(R.id.tv_cp_male);
        pick(R.id.ll_complete_profile_education, "Post Graduate");
        idleUntil(() -> profile.degreeList.size() == 2);
        pick(R.id.ll_complete_profile_degree, "M.Com.");
        ((CustomEditText) view(R.id.et_cp_aadhaar_number)).setText("123412341234");
        click(R.id.btn_complete_profile_save);
        idleUntil(() -> shown() instanceof Fragment_GetHired);
        assertEquals(drawer.getString(R.string.profile_updated_successfully), ShadowToast.getTextOfLatestToast());
        // The save lands in the backend under user 1001, and the degree is stored as its id, 22
        // for the chosen M.Com., rather than as its name.
        JSONObject saved = backend.seed("jobs").getJSONObject("profiles").getJSONObject("1001");
        assertEquals("Male", saved.getString("gender"));
        assertEquals("22", saved.getString("degree"));
        assertHttps("/JobsAPI/Jobs.svc/ProfileUpdate");

        // Once the save succeeds, the hub's percentage reaches 100% and its link changes to the
        // edit-profile text.
        idleUntil(() -> text(R.id.tv_get_hired_complete_profile_percentage).equals("100%"));
        assertEquals(drawer.getString(R.string.edit_profile), text(R.id.tv_get_hired_complete_your_profile));
        // Reopening the form shows every edited value, including the gender colour, the education,
        // the degree and the Aadhaar number.
        openProfile();
        assertEquals(Color.WHITE, ((TextView) view(R.id.tv_cp_male)).getCurrentTextColor());
        assertEquals("Post Graduate", text(R.id.tv_complete_profile_education));
        assertEquals("M.Com.", text(R.id.tv_complete_profile_degree));
        assertEquals("123412341234", text(R.id.et_cp_aadhaar_number));

        pick(R.id.ll_complete_profile_city, "Kolkata");                                // the home state's cities
        pick(R.id.ll_complete_profile_preferred_city, "");                             // then the preferred state's
        // The preferred-city list is checked by its first entry, Mumbai, which shows it did not
        // reuse the Kolkata list just loaded for the home city.
        ListView cities = dialog().findViewById(R.id.adv_search_list);
        assertEquals("Mumbai", ((Location) cities.getAdapter().getItem(0)).getLocationName());
    }

    @Test
    public void filledInEmailMobileAndAadhaarAreChecked() throws Exception {
        hub("9123456780", false);
        openProfile();
        // Each row holds an email, a mobile number, an Aadhaar number and the expected toast, and
        // each row breaks exactly one of the three fields.
        String[][] wrong = {{"ravi@", "9123456780", "", drawer.getString(R.string.enter_valid_email_id)},
                {"ravi@mail.example", "91234", "", "Please enter valid Mobile number"},
                {"ravi@mail.example", "9123456780", "1234", drawer.getString(R.string.please_enter_valid) + drawer.getString(R.string.aadhaar_card)}};
        for (String[] w : wrong) {
            ((CustomEditText) view(R.id.edt_complete_profile_email)).setText(w[0]);
            ((CustomEditText) view(R.id.edt_complete_profile_mobile_number)).setText(w[1]);
            ((CustomEditText) view(R.id.et_cp_aadhaar_number)).setText(w[2]);
            click(R.id.btn_complete_profile_save);
            assertEquals(w[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the three rejected saves reached the backend.
        assertEquals(0, backend.requests("/JobsAPI/Jobs.svc/ProfileUpdate").size());

        ((CustomEditText) view(R.id.et_cp_aadhaar_number)).setText("");                           // empty is allowed
        // With the Aadhaar field cleared, the save goes through, and the second user's profile is
        // stored under id 1002.
        click(R.id.btn_complete_profile_save);
        idleUntil(() -> shown() instanceof Fragment_GetHired);
        assertTrue(backend.seed("jobs").getJSONObject("profiles").has("1002"));

        openProfile();
        leftBeforeAFailure("/JobsAPI/Jobs.svc/GetProfileCompleteStateList", () -> click(R.id.ll_complete_profile_state));
    }
}

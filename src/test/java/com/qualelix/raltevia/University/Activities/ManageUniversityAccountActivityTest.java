/*
 * Covers the screen listing linked university accounts: showing them, linking one through the add
 * dialog and removing one through a row's popup menu. Backend university accounts and users are
 * seeded through EntryRoutes, and each action is checked in the list, in the accounts kept by
 * Util.getAccounts, in SQLiteHandler's enrolment flag and in the backend's user entry. Linking and
 * removing finish asynchronously, so the tests wait on the started activity or on the toast before
 * asserting.
 */
package com.qualelix.raltevia.University.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.Model;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.EntryRoutes;

/** Settings → "Manage University Account": the linked accounts, linking one (linkAccount), removing one. */
@RunWith(RobolectricTestRunner.class)
public class ManageUniversityAccountActivityTest extends UnivTest {

    private ManageUniversityAccountActivity open() {
        // SettingsActivity's manage_account_layout starts it with no extras
        return Robolectric.buildActivity(ManageUniversityAccountActivity.class,
                new Intent(app(), ManageUniversityAccountActivity.class)).setup().get();
    }

    /**
     * Opens the add-account dialog, types both fields and taps login; the dialog is returned so a
     * test can retype and tap again.
     */
    private Dialog linkDialog(ManageUniversityAccountActivity manage, String user, String password) {
        manage.findViewById(R.id.add_account).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) d.findViewById(R.id.txtPassword)).setText(password);
        d.findViewById(R.id.btnLogin).performClick();
        return d;
    }

    @Test
    public void listsTheLinkedAccounts() throws Exception {
        // The double space in the seeded name is collapsed in the row, which also ends in a space.
        EntryRoutes.universityAccount(backend, "SOU/BA/2021/001").put("university_name", "State Open  University");
        linkedAccount();
        ManageUniversityAccountActivity manage = open();
        RecyclerView list = manage.findViewById(R.id.recycle_manage_account);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("State Open University ", text(row, R.id.universityName));
        assertEquals("Bachelor of Arts", text(row, R.id.course_name));
        assertEquals(View.GONE, manage.findViewById(R.id.no_records_text).getVisibility());
    }

    @Test
    public void linkingAnAccountStoresItAndOpensItsProfile() throws Exception {
        // The static user id is set from the logged-in user before the screen opens.
        Model.USER_ID = loggedIn("9876543210").getLong("UserId");
        ManageUniversityAccountActivity manage = open();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.no_records_text).getVisibility());

        // Spaces around the id typed are trimmed; the backend records SOU2021002 for the user.
        Dialog dialog = linkDialog(manage, " SOU2021002 ", "sou@2022");
        idleUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);
        Intent profile = shadowOf(manage).getNextStartedActivity();
        assertEquals(UniversityProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens for the university user id the backend returned for the linked
        // account.
        assertEquals(5002, profile.getIntExtra("UniversityUserId", 0));
        assertEquals(app().getString(R.string.account_added_successfully), toast());
        assertFalse(dialog.isShowing());
        assertEquals("Bachelor of Commerce", text(row(manage.findViewById(R.id.recycle_manage_account), 0), R.id.course_name));
        assertEquals(View.GONE, manage.findViewById(R.id.no_records_text).getVisibility());

        List<UniversityDetails> stored = Util.getAccounts(app());
        assertEquals(1, stored.size());
        // The stored username is the account's e-mail from the backend, not the id typed.
        assertEquals("kabir.sen@sou.example", stored.get(0).getUsername());
        assertTrue(new SQLiteHandler(app()).hasUserEnrolledIntoUniversity());
        assertEquals("[\"SOU2021002\"]", EntryRoutes.user(backend, "1001").getJSONArray("universities").toString());
    }

    @Test
    public void linkNeedsBothFieldsValidCredentialsAndANewAccount() throws Exception {
        linkedAccount();
        ManageUniversityAccountActivity manage = open();
        // A blank password is caught on the device, so no request is sent.
        Dialog dialog = linkDialog(manage, "SOU/BA/2021/001", "   ");
        assertEquals(app().getString(R.string.enter_username_and_password), toast());

        ((EditText) dialog.findViewById(R.id.txtPassword)).setText("wrong");
        dialog.findViewById(R.id.btnLogin).performClick();
        // A wrong password gets the not-valid toast.
        idleUntil(() -> app().getString(R.string.account_not_valid).equals(toast()));

        ((EditText) dialog.findViewById(R.id.txtPassword)).setText("sou@2021");
        dialog.findViewById(R.id.btnLogin).performClick();
        // Right credentials for an account that is already linked get the already-exists toast.
        idleUntil(() -> app().getString(R.string.account_already_exists_please_login).equals(toast()));
        // Two requests, the wrong and the duplicate; the blank attempt never reached the backend.
        assertEquals(2, backend.requests("/StudentPortal/StudentPortalService.svc/linkAccount").size());
        assertEquals(1, Util.getAccounts(app()).size());
        // After every refusal the dialog stays open, no profile starts and the one stored account
        // is kept.
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(manage).peekNextStartedActivity() == null);
    }

    @Test
    public void removingAnAccountUnlinksItAndEmptiesTheList() throws Exception {
        linkedAccount();
        ManageUniversityAccountActivity manage = open();
        row(manage.findViewById(R.id.recycle_manage_account), 0).findViewById(R.id.popup_menu).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);   // "remove"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> app().getString(R.string.account_removed_successfully).equals(toast()));
        // Removing the only account clears the local list, the enrolment flag and the backend
        // user's universities, and brings back the empty-list text.
        assertEquals(0, Util.getAccounts(app()).size());
        assertFalse(new SQLiteHandler(app()).hasUserEnrolledIntoUniversity());
        assertEquals(0, ((RecyclerView) manage.findViewById(R.id.recycle_manage_account)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.no_records_text).getVisibility());
        assertEquals(0, EntryRoutes.user(backend, "1003").getJSONArray("universities").length());
        assertHttps("/api/university/RemoveLinkAccount");
    }
}

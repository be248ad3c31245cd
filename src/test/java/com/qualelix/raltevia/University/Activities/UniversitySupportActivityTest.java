/*
 * Covers university support: loading the categories and the ticket history, raising a ticket with
 * submitRequest, and the rules for a new ticket. The static open and PORTAL are shared with
 * TicketDetailsActivityTest, which starts from the same loaded history.
 */
package com.qualelix.raltevia.University.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home help → university support: categories, raising a ticket (submitRequest) and the ticket history. */
@RunWith(RobolectricTestRunner.class)
public class UniversitySupportActivityTest extends UnivTest {

    /**
     * Path prefix of the portal service requests, as recorded by the backend.
     */
    static final String PORTAL = "/StudentPortal/StudentPortalService.svc/";

    /**
     * Categories and history load on their own, so it waits until both are non-empty before
     * returning the activity.
     */
    static UniversitySupportActivity open(Intent intent) throws InterruptedException {
        UniversitySupportActivity support = Robolectric.buildActivity(UniversitySupportActivity.class, intent).setup().get();
        RecyclerView tickets = support.findViewById(R.id.recycler_ticket_history);
        Spinner categories = support.findViewById(R.id.spinner_category);
        idleUntil(() -> tickets.getAdapter().getItemCount() > 0 && categories.getCount() > 0);
        return support;
    }

    @Test
    public void raisingATicketAddsItToTheHistory() throws Exception {
        linkedAccount();
        // Fragment_HomeScreen's help on a university card names the account
        UniversitySupportActivity support = open(new Intent(app(), UniversitySupportActivity.class)
                .putExtra("UniversityUserId", 5001));
        RecyclerView tickets = support.findViewById(R.id.recycler_ticket_history);
        Spinner categories = support.findViewById(R.id.spinner_category);
        // Three seeded categories; the only seeded ticket is in Study material.
        assertEquals(3, categories.getCount());
        assertEquals("Study material", text(row(tickets, 0), R.id.card_category));

        // Position 2 is Examination, which becomes the new ticket's category.
        categories.setSelection(2);
        ((EditText) support.findViewById(R.id.et_ticket_title)).setText("Hall ticket not issued");
        ((EditText) support.findViewById(R.id.et_ticket_desc)).setText("My hall ticket for December is missing.");
        support.findViewById(R.id.bt_submit_ticket).performClick();
        // After the submit the history reloads to two tickets with the new one on top, and the
        // title field is cleared.
        idleUntil(() -> tickets.getAdapter().getItemCount() == 2);
        assertEquals(app().getString(R.string.request_submitted), toast());
        assertEquals("Examination", text(row(tickets, 0), R.id.card_category));
        assertEquals("Title: Hall ticket not issued", text(row(tickets, 0), R.id.card_title));
        assertEquals("Status: Open", text(row(tickets, 0), R.id.status));
        assertEquals("", ((EditText) support.findViewById(R.id.et_ticket_title)).getText().toString());
        // Every submitRequest sent must have gone over https.
        assertHttps(PORTAL + "submitRequest");
    }

    @Test
    public void theHelpShortcutUsesTheFirstAccountAndATicketNeedsATitleAndDescription() throws Exception {
        linkedAccount();
        // HomeActivity's help shortcut starts it with no extras
        UniversitySupportActivity support = open(new Intent(app(), UniversitySupportActivity.class));
        // With no extras, the activity uses the first linked account, so the history request body
        // carries uni_user_id 5001.
        assertEquals("5001", backend.requests(PORTAL + "getTicketHistory").get(0).json().getString("uni_user_id"));
        ((EditText) support.findViewById(R.id.et_ticket_title)).setText("Fees");
        support.findViewById(R.id.bt_submit_ticket).performClick();
        assertEquals(app().getString(R.string.enter_category_title_and_description), toast());
        assertTrue(backend.requests(PORTAL + "submitRequest").isEmpty());
    }
}

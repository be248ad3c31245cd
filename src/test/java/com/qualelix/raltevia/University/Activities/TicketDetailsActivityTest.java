/*
 * Opens a ticket from the support screen's history and adds a comment to its thread. The test
 * reuses UniversitySupportActivityTest.open to get a loaded history. It builds
 * TicketDetailsActivity from the intent started by the first row's detail button, then waits for
 * the two seeded comments before it tries the comment form.
 */
package com.qualelix.raltevia.University.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A ticket of the history → its thread (getTicketDetails) and a new comment (addComments). */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailsActivityTest extends UnivTest {

    @Test
    public void aCommentIsAddedToTheTicketsThread() throws Exception {
        linkedAccount();
        UniversitySupportActivity support = UniversitySupportActivityTest.open(
                new Intent(app(), UniversitySupportActivity.class).putExtra("UniversityUserId", 5001));
        // The first history row's view_detail button starts the details screen with ticketId
        // T1001.
        row(support.findViewById(R.id.recycler_ticket_history), 0).findViewById(R.id.view_detail).performClick();
        Intent intent = shadowOf(support).getNextStartedActivity();
        assertEquals("T1001", intent.getStringExtra("ticketId"));

        TicketDetailsActivity details = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
        RecyclerView thread = details.findViewById(R.id.recycler_discussion);
        idleUntil(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("Status: Open", text(details.getWindow().getDecorView(), R.id.tv_ticket_status));
        assertEquals("Help desk", text(row(thread, 1), R.id.added_by_tv));

        // With the comment field still empty, the click shows enter_comment and sends no
        // addComments request, so the check comes before any network call.
        details.findViewById(R.id.bt_add_comment).performClick();
        assertEquals(app().getString(R.string.enter_comment), toast());
        assertTrue(backend.requests(UniversitySupportActivityTest.PORTAL + "addComments").isEmpty());

        ((EditText) details.findViewById(R.id.et_comment)).setText("Any update on this?");
        details.findViewById(R.id.bt_add_comment).performClick();
        // Once the comment is accepted the thread grows to three. The new comment comes last,
        // credited to the account holder, and the input field is cleared.
        idleUntil(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals(app().getString(R.string.comment_added), toast());
        assertEquals("Any update on this?", text(row(thread, 2), R.id.comments_tv));
        assertEquals("Meera Das", text(row(thread, 2), R.id.added_by_tv));
        assertEquals("", ((EditText) details.findViewById(R.id.et_comment)).getText().toString());
    }
}

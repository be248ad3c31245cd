/*
 * Taps the Speaking workshop item in the Getting Started list, builds ILTActivity from the intent
 * that tap started, waits for its single session row and registers for it. The row, found by
 * title, is checked before and after: the seats go from 1 of 2 to 0 of 2, and the row shows
 * Registered and a cancel action while a toast confirms.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A face-to-face item opens its sessions (GetILTCourses); registering takes a seat (RegisterorCancelILT). */
@RunWith(RobolectricTestRunner.class)
public class ILTActivityTest extends CourseScreens {

    @Test
    public void registersForTheItemsSession() throws Exception {
        tap(gettingStarted().findViewById(R.id.content_recycleview), "Speaking workshop", R.id.content_layout);
        RecyclerView sessions = next(ILTActivity.class).findViewById(R.id.ilt_recycle_view);
        // Sessions load after the activity starts, so the test waits for exactly one row.
        idleUntil(() -> sessions.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(sessions, "Speaking workshop"), "Seats left: 1 of 2"));
        tap(sessions, "Speaking workshop", R.id.bt_ilt_register);
        // Registration completes in the background; the row changes only after the response
        // arrives.
        idleUntil(() -> shows(row(sessions, "Speaking workshop"), "Registered"));
        assertEquals("You are registered for Speaking workshop.", toast());
        assertTrue(shows(row(sessions, "Speaking workshop"), "Seats left: 0 of 2"));
        assertTrue(shows(row(sessions, "Speaking workshop"), "Cancel registration"));
    }
}

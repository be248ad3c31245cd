/*
 * Exercises the messages feature for a logged-in user. It opens the list from Home's shortcut and
 * from the drawer's card, checks how each row shows its type, title, university, date and download
 * mark, and filters the list by tab. It then opens a message's details and downloads its PDF
 * attachment. The openList helper waits until the RecyclerView has exactly the given number of
 * rows, and openFirstMessage builds on it. The download test compares the file written to external
 * storage byte for byte with PDF.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/** The messages list from Home, a message opened from the list, and its attachment downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    /**
     * The attachment body served for the first message; the downloaded file must match it exactly
     * in UTF-8.
     */
    private static final String PDF = "%PDF-1.4\n% Term-end exam timetable: BA papers 1-6, 10:00-13:00\n%%EOF\n";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the waiting helper in LoginActivityTest, this one does not idle: the start must
     * already be recorded, or assertNotNull fails.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Home's message shortcut, then MessagesActivity once the list shows this many rows. */
    private MessagesActivity openList(int rows) throws Exception {
        startFirebase();
        loggedIn("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_message_shortcut).performClick();
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, next(home, MessagesActivity.class))
                .setup().get();
        idleUntil(() -> {
            RecyclerView list = messages.findViewById(R.id.messages_recycle_view);
            // getChildCount counts the rows laid out so far, so this waits until the adapter has
            // loaded exactly rows items.
            return list != null && list.getChildCount() == rows;
        });
        return messages;
    }

    private MessageDetailsActivity openFirstMessage() throws Exception {
        // Two rows are expected for this user before the first one is clicked.
        MessagesActivity messages = openList(2);
        RecyclerView list = messages.findViewById(R.id.messages_recycle_view);
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(MessageDetailsActivity.class, next(messages, MessageDetailsActivity.class))
                .setup().get();
    }

    @Test
    public void homeShortcutListsTheUsersMessagesByType() throws Exception {
        MessagesActivity messages = openList(2);
        // The list is fetched once, with the user's id 1001 at the end of the path.
        assertEquals(1, backend.requests("/api/university/GetMessagesList/1001").size());
        RecyclerView list = messages.findViewById(R.id.messages_recycle_view);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Exam", text(first, R.id.tv_messages_view_name));
        assertEquals("Term-end exam timetable", text(first, R.id.tv_academic_title));
        assertEquals("The timetable for the December term-end examinations is attached.",
                text(first, R.id.tv_messages_description));
        assertEquals("Bachelor of Arts, State Open University", text(first, R.id.tv_messages_university));
        // GregorianCalendar months are zero-based, so 11 is December; the expected text is
        // formatted in the default locale, for example "Thu, 02 December 2021".
        assertEquals(new SimpleDateFormat("EEE, dd MMMM yyyy").format(new GregorianCalendar(2021, 11, 2).getTime()),
                text(first, R.id.tv_messages_date));
        // Only a message with an attachment shows the download mark.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_messages_download).getVisibility());
        assertEquals("Holiday notice", text(second, R.id.tv_academic_title));
        assertNotEquals(first.findViewById(R.id.tv_messages_view_name).getBackground().getColorFilter(),   // each type its colour
                second.findViewById(R.id.tv_messages_view_name).getBackground().getColorFilter());
        assertEquals(View.GONE, second.findViewById(R.id.tv_messages_university).getVisibility());  // "" and "null"
        assertEquals(View.GONE, second.findViewById(R.id.tv_messages_download).getVisibility());

        TabLayout tabs = messages.findViewById(R.id.messages_tabs);
        assertEquals(3, tabs.getTabCount());                    // ALL, Exam, General: 703 is for another user
        // Index 0 is ALL, so index 2 is General, which holds only the holiday notice.
        tabs.getTabAt(2).select();
        idleUntil(() -> ((RecyclerView) messages.findViewById(R.id.messages_recycle_view)).getChildCount() == 1);
        assertEquals("Holiday notice", text(((RecyclerView) messages.findViewById(R.id.messages_recycle_view))
                .getChildAt(0), R.id.tv_academic_title));
    }

    @Test
    public void drawerHomeCardOpensMessages() {
        startFirebase();
        loggedIn("9876543210");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.home_messages).performClick();
        next(drawer, MessagesActivity.class);
    }

    @Test
    public void aListedMessageOpensWithItsAttachmentName() throws Exception {
        MessageDetailsActivity details = openFirstMessage();
        assertEquals("Term-end exam timetable", text(details.getWindow().getDecorView(), R.id.tv_msg_det_title));
        assertEquals("Bachelor of Arts, State Open University",
                text(details.getWindow().getDecorView(), R.id.tv_msg_det_university));
        assertEquals("Exam Timetable.pdf", text(details.getWindow().getDecorView(), R.id.tv_msg_det_attachment_name));
        // A message with no image hides the image view and shows its text in the scroll view.
        assertEquals(View.GONE, details.findViewById(R.id.iv_msg_det_image).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.messages_scrollview).getVisibility());
    }

    @Test
    public void theAttachmentIsDownloadedAndOpened() throws Exception {
        MessageDetailsActivity details = openFirstMessage();
        details.findViewById(R.id.msg_det_attachment_card).performClick();
        // The download runs in the background. peekNextStartedActivity does not consume the
        // intent, so getNextStartedActivity can take it afterwards.
        idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The attachment is fetched exactly once, under a path that keeps its file name with the
        // space in it.
        assertEquals(1, backend.requests("/uploads/messages/Exam Timetable.pdf").size());
        // The viewer gets a URI from the app's file provider rather than a plain file path.
        assertEquals("in.ac.wbnsou.android.provider", view.getData().getAuthority());
        // The file is saved under a "Raltevia Downloads" folder on external storage, with its
        // original name.
        File stored = new File(Environment.getExternalStorageDirectory(), "Raltevia Downloads/Exam Timetable.pdf");
        assertArrayEquals(PDF.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored.toPath()));
    }
}

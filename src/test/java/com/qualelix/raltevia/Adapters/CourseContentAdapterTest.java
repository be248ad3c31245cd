/*
 * Taps each content item of the getting-started course and checks which screen or outside intent
 * opens for its type. It relies on CourseScreens helpers that tap a row by title and return the
 * intent that was started. After all the taps, the stored read flags show which items count as
 * read simply by being opened. The last part takes the network away and expects the quiz to be
 * refused with a toast and nothing started.
 */
package com.qualelix.raltevia.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.CourseScreens;
import com.qualelix.raltevia.Activities.ExoPlayerActivity;
import com.qualelix.raltevia.Activities.ExoPlayerForVimeoActivity;
import com.qualelix.raltevia.Activities.ILTActivity;
import com.qualelix.raltevia.Activities.LiveSessionActivity;
import com.qualelix.raltevia.Activities.MyWebView;
import com.qualelix.raltevia.Activities.MyWebViewQuiz;
import com.qualelix.raltevia.Activities.MyWebViewScrome;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a content item opens it by its type: players, web views, face-to-face, live, outside the app, label text. */
@RunWith(RobolectricTestRunner.class)
public class CourseContentAdapterTest extends CourseScreens {

    private RecyclerView items;

    /**
     * Passing null means the item leaves the app: started() then returns whatever was launched
     * instead of checking it against an activity class.
     */
    private Intent open(String item, Class<?> screen) throws InterruptedException {
        tap(items, item, R.id.content_layout);
        return screen == null ? started() : started(screen);
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        // The field must be set before any open call, since open taps rows in it.
        items = gettingStarted().findViewById(R.id.content_recycleview);
        assertEquals(stored("Welcome video").getContentId(), open("Welcome video", ExoPlayerActivity.class).getIntExtra("contentId", 0));
        open("Pronunciation basics", ExoPlayerForVimeoActivity.class);
        open("Warm-up quiz", MyWebViewQuiz.class);
        // The workshop intent carries the file id, not the item's content id.
        assertEquals(710109, open("Speaking workshop", ILTActivity.class).getIntExtra("contentId", 0));   // the file id
        open("Live doubt session", LiveSessionActivity.class);
        assertEquals("Interactive lesson", open("Interactive lesson", MyWebViewScrome.class).getBundleExtra("Bundle").getString("header"));
        Bundle assignment = open("Introduce yourself", MyWebView.class).getBundleExtra("Bundle");
        assertTrue(assignment.getBoolean("ShowExitDialog"));
        assertTrue(assignment.getString("url").startsWith("http://lms.learning-portal.example/auth/autologin.php?user=1001"));
        MyWebView page = Robolectric.buildActivity(MyWebView.class, open("About this course", MyWebView.class)).setup().get();
        // Building the page and reading the web view's last URL shows it loads the stored item's
        // autologin URL.
        assertEquals(stored("About this course").getAutoLoginURL(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        Intent outside = open("Extra material", null);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(stored("Extra material").getUrl(), outside.getDataString());
        tap(items, "Read before you start", R.id.content_layout);
        // A label item opens no screen; its text is shown in a dialog instead.
        assertEquals("Keep a notebook for new words.", ((TextView) dialog().findViewById(R.id.tv_dialog_label_text)).getText().toString());
        for (String read : new String[]{"About this course", "Introduce yourself", "Speaking workshop", "Interactive lesson",
                "Live doubt session", "Extra material", "Read before you start"}) {
            assertEquals(read, 1, stored(read).getRead());
        }
        assertEquals(0, stored("Warm-up quiz").getRead());                     // opening a quiz does not read it

        // With no active network the adapter sees the device as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(items, "Warm-up quiz", R.id.content_layout);
        assertEquals(app().getString(R.string.need_internet_connection), toast());
        // Nothing started shows the offline quiz tap was refused, not just answered with a toast.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

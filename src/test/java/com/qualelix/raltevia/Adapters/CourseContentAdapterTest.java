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
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A tap on a content item opens it by its type: players, web views, face-to-face, live, outside the app, label text. */
@RunWith(RobolectricTestRunner.class)
public class CourseContentAdapterTest extends CourseScreens {

    private RecyclerView items;

    private Intent open(String item) throws InterruptedException {
        row(items, item).findViewById(R.id.content_layout).performClick();
        return started();
    }

    private static CourseContent stored(String name) {
        for (CourseContent c : new SQLiteHandler(app()).getModuleContents(7101)) {
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        items = gettingStarted().findViewById(R.id.content_recycleview);
        String[][] screens = {{"Welcome video", ExoPlayerActivity.class.getName()},
                {"Pronunciation basics", ExoPlayerForVimeoActivity.class.getName()},
                {"About this course", MyWebView.class.getName()}, {"Warm-up quiz", MyWebViewQuiz.class.getName()},
                {"Introduce yourself", MyWebView.class.getName()}, {"Interactive lesson", MyWebViewScrome.class.getName()},
                {"Speaking workshop", ILTActivity.class.getName()}, {"Live doubt session", LiveSessionActivity.class.getName()}};
        for (String[] s : screens) {
            Intent i = open(s[0]);
            assertEquals(s[0], s[1], i.getComponent().getClassName());
            if (s[1].contains("ExoPlayer")) assertEquals(stored(s[0]).getContentId(), i.getIntExtra("contentId", 0));
        }
        assertEquals(710109, open("Speaking workshop").getIntExtra("contentId", 0));   // the session's file id
        Bundle page = open("Introduce yourself").getBundleExtra("Bundle");
        assertTrue(page.getBoolean("ShowExitDialog"));
        assertTrue(page.getString("url").startsWith("http://lms.learning-portal.example/auth/autologin.php?user=1001"));
        MyWebView web = Robolectric.buildActivity(MyWebView.class, open("About this course")).setup().get();
        assertEquals(stored("About this course").getAutoLoginURL(),
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Interactive lesson", open("Interactive lesson").getBundleExtra("Bundle").getString("header"));
        Intent outside = open("Extra material");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(stored("Extra material").getUrl(), outside.getDataString());

        row(items, "Read before you start").findViewById(R.id.content_layout).performClick();
        assertEquals("Keep a notebook for new words.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_label_text)).getText().toString());
        List<String> read = Arrays.asList("About this course", "Introduce yourself", "Speaking workshop",
                "Interactive lesson", "Live doubt session", "Extra material", "Read before you start");
        for (String name : read) assertEquals(name, 1, stored(name).getRead());
        assertEquals(0, stored("Warm-up quiz").getRead());                     // a quiz is not read by opening it

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(items, "Warm-up quiz").findViewById(R.id.content_layout).performClick();
        assertEquals(app().getString(R.string.need_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

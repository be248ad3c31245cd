/*
 * Robolectric test that GetSection answering after the screen was paused still fills the section
 * list once the screen resumes. Before logging in, it edits the seeded first section so that it
 * has a long summary. It then wraps the backend's GetSection handler so the answer waits on a
 * latch that is released only after the screen is paused. The section content screen then checks
 * read marks and the visible summary. Finally, resuming the sections screen checks that its
 * progress label was recounted.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.Backend;

/** A course's sections (GetSection) and a section's content (GetModuleDetails) with the read marks. */
@RunWith(RobolectricTestRunner.class)
public class CourseSectionActivityTest extends CourseScreens {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                                       // real text layout: summary lines
    @SuppressWarnings("unchecked")
    public void sectionsAndTheirContentShowWhatWasRead() throws Exception {
        JSONObject gettingStarted = backend.seed("courses").getJSONArray("sections").getJSONObject(0);
        gettingStarted.put("Summary", "This section shows how the course works: how the units are ordered, how videos,"
                + " pages and quizzes are marked as read, how your progress is counted on the course card, where to ask"
                + " your tutor a question, how live sessions are announced and joined, and what you need to finish"
                + " before the end-of-course test. Read it once before you start the first unit.");
        tap(myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview), "Spoken English", 0);
        // Reflection reads the backend's private routes map to keep the original GetSection
        // handler, so the wrapper below can delegate to it.
        Field routes = Backend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        Backend.Route answer = ((Map<String, Backend.Route>) routes.get(backend)).get("/api/university/GetSection");
        CountDownLatch left = new CountDownLatch(1);                             // the sections come after the user left
        // The handler blocks until the latch opens, so the answer cannot arrive before the pause
        // below.
        backend.route("/api/university/GetSection", x -> {
            left.await();
            return answer.answer(x);
        });
        ActivityController<CourseSectionActivity> screen =
                Robolectric.buildActivity(CourseSectionActivity.class, started(CourseSectionActivity.class)).setup().pause();
        CourseSectionActivity course = screen.get();
        // The latch opens only after the pause, which lets the answer through.
        left.countDown();
        // The loader hiding shows that the answer was handled while the screen was paused.
        idleUntil(() -> course.findViewById(R.id.section_loader).getVisibility() == View.GONE);
        screen.resume();
        RecyclerView sections = course.findViewById(R.id.module_recycleview);
        assertTrue(sections.getAdapter().getItemCount() > 0);
        // Before the section is opened, its progress label is hidden.
        assertEquals(View.INVISIBLE, row(sections, "Getting started").findViewById(R.id.tv_module_progress).getVisibility());
        tap(sections, "Getting started", 0);

        CourseContentActivity section = next(CourseContentActivity.class);
        RecyclerView items = section.findViewById(R.id.content_recycleview);
        idleUntil(() -> items.getAdapter().getItemCount() == 13);
        assertEquals(View.VISIBLE, section.findViewById(R.id.summery).getVisibility());     // a long summary shows
        // One item carries the read mark and another does not, matching the stored read state.
        assertEquals(View.VISIBLE, row(items, "Online dictionary").findViewById(R.id.iv_content_read).getVisibility());
        assertEquals(View.INVISIBLE, row(items, "Course handbook").findViewById(R.id.iv_content_read).getVisibility());
        assertEquals(View.GONE, row(items, "Read before you start").findViewById(R.id.LL_modIcon).getVisibility());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);   // back on the sections
        // 1 of 13 is 7.69%, so the expected "7%" means the percentage is cut to a whole number,
        // not rounded.
        assertTrue(shows(row(sections, "Getting started"), "7%"));                 // 1 of 13 read
    }
}

package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course's sections (GetSection) and a section's content (GetModuleDetails) with the read marks. */
@RunWith(RobolectricTestRunner.class)
public class CourseSectionActivityTest extends CourseScreens {

    @Test
    public void sectionsAndTheirContentShowWhatWasRead() throws Exception {
        tap(myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview), "Spoken English", 0);
        CourseSectionActivity course = next(CourseSectionActivity.class);
        RecyclerView sections = course.findViewById(R.id.module_recycleview);
        idleUntil(() -> sections.getAdapter().getItemCount() > 0);
        assertEquals(View.INVISIBLE, row(sections, "Getting started").findViewById(R.id.tv_module_progress).getVisibility());
        tap(sections, "Getting started", 0);

        CourseContentActivity section = next(CourseContentActivity.class);
        RecyclerView items = section.findViewById(R.id.content_recycleview);
        idleUntil(() -> items.getAdapter().getItemCount() == 13);
        assertEquals(View.VISIBLE, row(items, "Online dictionary").findViewById(R.id.iv_content_read).getVisibility());
        assertEquals(View.INVISIBLE, row(items, "Course handbook").findViewById(R.id.iv_content_read).getVisibility());
        assertEquals(View.GONE, row(items, "Read before you start").findViewById(R.id.LL_modIcon).getVisibility());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(course);   // back on the sections
        assertTrue(shows(row(sections, "Getting started"), "7%"));                 // 1 of 13 read
    }
}

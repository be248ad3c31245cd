/*
 * Robolectric test of a university course. It logs in a second user with three courses and opens
 * "Bachelor of Arts". It waits for two semesters, checks the first one's labels and thin divider,
 * and then expands that semester. Tapping a subject opens CourseSectionActivity with the subject's
 * id as an extra, and the test checks that both of its units are listed.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A university course: its semesters and subjects from GetSyllabusByCourseIdWithSemId; a subject opens its sections. */
@RunWith(RobolectricTestRunner.class)
public class CourseSemestersActivityTest extends CourseScreens {

    @Test
    public void semestersExpandToSubjectsThatOpenTheirSections() throws Exception {
        tap(myCourses(logIn("9988776655", "meera@123"), 3).findViewById(R.id.course_recycleview), "Bachelor of Arts", 0);
        RecyclerView semesters = next(CourseSemestersActivity.class).findViewById(R.id.semester_recycle_view);
        // The adapter may not be set yet, so it is checked for null before counting.
        idleUntil(() -> semesters.getAdapter() != null && semesters.getAdapter().getItemCount() == 2);
        assertTrue(shows(row(semesters, "Semester 1"), "Total Subject : 2"));
        assertTrue(shows(row(semesters, "Semester 1"), "Duration : 6 months"));
        assertTrue(semesters.getLayoutManager().getBottomDecorationHeight(row(semesters, "Semester 1")) <= 2);   // a thin divider
        tap(semesters, "Semester 1", 0);                                     // expands
        // Two semester rows plus the two subjects of Semester 1, matching its "Total Subject : 2".
        assertEquals(4, semesters.getAdapter().getItemCount());
        tap(semesters, "English Literature I", R.id.subject_layout);

        CourseSectionActivity subject = next(CourseSectionActivity.class);
        // The subject id reaches the sections screen as the "SubjectId" extra.
        assertEquals(1101, subject.getIntent().getIntExtra("SubjectId", 0));
        RecyclerView sections = subject.findViewById(R.id.module_recycleview);
        idleUntil(() -> sections.getAdapter().getItemCount() == 2);
        // row fails the test when no row shows the text, so these two calls act as assertions.
        row(sections, "Unit 1: Poetry");
        row(sections, "Unit 2: Prose");
    }
}

/*
 * Groups the CourseSubject items of one semester under a title for an expandable list, handing
 * both to ExpandableGroup, and keeps its semester id, course id and duration as read-only ints set
 * once in the constructor.
 */
package com.qualelix.raltevia.Redesign;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class CourseSemester extends ExpandableGroup<CourseSubject> {

    private int semesterId;
    private int courseId;
    private int duration;

    public CourseSemester(String title, List<CourseSubject> items, int semesterId, int courseId, int duration) {
        super(title, items);
        this.semesterId = semesterId;
        this.courseId = courseId;
        this.duration = duration;
    }

    public int getSemesterId() {
        return semesterId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getDuration() {
        return duration;
    }
}

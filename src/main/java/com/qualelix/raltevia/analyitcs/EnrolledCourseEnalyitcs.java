package com.qualelix.raltevia.analyitcs;

/**
 * One bar of the learning chart: a course (or subject) name and its progress in percent.
 */
public class EnrolledCourseEnalyitcs {

    private String name;
    private int progress;

    public EnrolledCourseEnalyitcs(String name, int progress) {
        this.name = name;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }
}

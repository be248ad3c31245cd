/*
 * Holds one quiz attempt: an id, start and submission times, and an integer grade, each with a
 * plain getter and setter.
 */
package com.qualelix.raltevia.Quiz.Model;

public class AttemptedQuiz {
    private int AttemptId;
    /**
     * Both times are kept as plain strings, and this class never reads them as dates.
     */
    private String TimeStart, TimeSubmitted;
    private int Grade;

    public int getAttemptId() {
        return AttemptId;
    }

    public void setAttemptId(int attemptId) {
        AttemptId = attemptId;
    }

    public String getTimeStart() {
        return TimeStart;
    }

    public void setTimeStart(String timeStart) {
        TimeStart = timeStart;
    }

    public String getTimeSubmitted() {
        return TimeSubmitted;
    }

    public void setTimeSubmitted(String timeSubmitted) {
        TimeSubmitted = timeSubmitted;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }
}

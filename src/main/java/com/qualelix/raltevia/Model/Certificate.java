/*
 * Mutable holder pairing a course name with a file path; both fields stay null until their setters
 * are called.
 */
package com.qualelix.raltevia.Model;

public class Certificate {

    private String courseName;
    private String filePath;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

/*
 * Holds one academic record of six text fields. Each getter returns an empty string rather than
 * null when its field is unset, so display code can use the values directly.
 */
package com.qualelix.raltevia.Model;

public class AcademicDetails {
    private String Degree;
    private String CourseName;
    private String CollegeName;
    private String StudyType;
    private String PassingYear;
    private String Percentage;

    /**
     * The null-to-empty rule here is repeated in all six getters. Setters store whatever they are
     * given, including null, so a field can still hold null while its getter returns "".
     */
    public String getDegree() {
        return Degree==null?"":Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    public String getCourseName() {
        return CourseName==null?"":CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCollegeName() {
        return CollegeName==null?"":CollegeName;
    }

    public void setCollegeName(String collegeName) {
        CollegeName = collegeName;
    }

    public String getStudyType() {
        return StudyType==null?"":StudyType;
    }

    public void setStudyType(String studyType) {
        StudyType = studyType;
    }

    public String getPassingYear() {
        return PassingYear==null?"":PassingYear;
    }

    public void setPassingYear(String passingYear) {
        PassingYear = passingYear;
    }

    public String getPercentage() {
        return Percentage==null?"":Percentage;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }
}

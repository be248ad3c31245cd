/*
 * Holds one module's ids, name, summary and visibility as private fields with a getter and setter
 * each. No setter checks or converts its value, so the ints read 0 and the strings null until set.
 */
package com.qualelix.raltevia.Model;

public class CourseModule {

    private int moduleId;
    private String name;
    private int courseId;
    private int subjectId;
    /**
     * Kept apart from courseId, so a module carries both ids independently of each other.
     */
    private int lmsCourseId;
    private String summary;
    /**
     * An int rather than a boolean, so callers compare it against numbers; the setter accepts any
     * int.
     */
    private int visible;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getLmsCourseId() {
        return lmsCourseId;
    }

    public void setLmsCourseId(int lmsCourseId) {
        this.lmsCourseId = lmsCourseId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}

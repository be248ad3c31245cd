/*
 * Holds a project's title and description.
 */
package com.qualelix.raltevia.Model;

public class ProjectExperience {
    private String ProjectTitle, ProjectDescription;

    public String getProjectTitle() {
        // Returns an empty string instead of null when no title was set, so callers can display it
        // without a null check; the description getter does the same.
        return ProjectTitle==null?"":ProjectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        ProjectTitle = projectTitle;
    }

    public String getProjectDescription() {
        return ProjectDescription==null?"":ProjectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        ProjectDescription = projectDescription;
    }
}

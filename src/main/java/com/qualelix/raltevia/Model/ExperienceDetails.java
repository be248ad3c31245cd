/*
 * Holds one work-experience entry of company, designation, start, end and description as text.
 * Each getter returns an empty string for a null field, and the setters store values unchanged.
 */
package com.qualelix.raltevia.Model;

public class ExperienceDetails {
    private String CompanyName;
    private String Designation;
    private String From;
    private String To;
    private String Description;

    public String getCompanyName() {
        return CompanyName==null?"":CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getDesignation() {
        return Designation==null?"":Designation;
    }

    public void setDesignation(String designation) {
        Designation = designation;
    }

    /**
     * From and To are free text, so no date format and no ordering between the two is checked.
     */
    public String getFrom() {
        return From==null?"":From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To==null?"":To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getDescription() {
        return Description==null?"":Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}

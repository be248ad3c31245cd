/*
 * Aggregates every section of a resume: personal and address details, lists of academics, skills,
 * experiences, projects and certificates, plus a pattern number, a user id, a photo and a fresher
 * flag. The constructor creates an empty object for each section and an empty list for each
 * collection, so a new instance can be filled by adding to the lists without null checks. Setters
 * replace the held object or list outright. Getters return the live list, so anything added
 * through a getter changes this instance.
 */
package com.qualelix.raltevia.Model;

import java.util.ArrayList;

public class ResumeData {

    /**
     * The section fields have no access modifier, so classes in this package can reach them
     * directly rather than through the accessors.
     */
    PersonalDetails PersonalDetails;
    AddressDetails AddressDetails;
    ArrayList<AcademicDetails> AcademicsList;
    ArrayList<SkillsDetails> SkillsList;
    ArrayList<ExperienceDetails> ExperiencesList;
    ArrayList<ProjectExperience> ProjectsList;
    ArrayList<CertificationDetails> CertificatesList;
    private int ResumePattern;
    private String UserId;
    /**
     * isFresher is not set in the constructor and so starts false.
     */
    private boolean isFresher;


    public ResumeData() {
        PersonalDetails = new PersonalDetails();
        AddressDetails = new AddressDetails();
        AcademicsList = new ArrayList<>();
        SkillsList = new ArrayList<>();
        ExperiencesList = new ArrayList<>();
        ProjectsList = new ArrayList<>();
        CertificatesList = new ArrayList<>();
        // Starts at -1, so a resume with no pattern chosen can be told apart from pattern 0.
        ResumePattern = -1;
        // Photo starts as an empty string rather than null, although setPhoto stores whatever it
        // is given, including null.
        Photo="";
    }
    private String Photo;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getResumePattern() {
        return ResumePattern;
    }

    public void setResumePattern(int resumePattern) {
        ResumePattern = resumePattern;
    }

    public PersonalDetails getPersonalDetails() {
        return PersonalDetails;
    }

    public void setPersonalDetails(PersonalDetails personalDetails) {
        PersonalDetails = personalDetails;
    }

    public AddressDetails getAddressDetails() {
        return AddressDetails;
    }

    public void setAddressDetails(AddressDetails addressDetails) {
        AddressDetails = addressDetails;
    }

    public ArrayList<AcademicDetails> getAcademicsList() {
        return AcademicsList;
    }

    public void setAcademicsList(ArrayList<AcademicDetails> academicsList) {
        AcademicsList = academicsList;
    }

    public ArrayList<SkillsDetails> getSkillsList() {
        return SkillsList;
    }

    public void setSkillsList(ArrayList<SkillsDetails> skillsList) {
        SkillsList = skillsList;
    }

    public ArrayList<ExperienceDetails> getExperiencesList() {
        return ExperiencesList;
    }

    public void setExperiencesList(ArrayList<ExperienceDetails> experiencesList) {
        ExperiencesList = experiencesList;
    }

    public ArrayList<ProjectExperience> getProjectsList() {
        return ProjectsList;
    }

    public void setProjectsList(ArrayList<ProjectExperience> projectsList) {
        ProjectsList = projectsList;
    }

    public ArrayList<CertificationDetails> getCertificatesList() {
        return CertificatesList;
    }

    public void setCertificatesList(ArrayList<CertificationDetails> certificatesList) {
        CertificatesList = certificatesList;
    }

    public boolean isFresher() {
        return isFresher;
    }

    public void setFresher(boolean fresher) {
        isFresher = fresher;
    }
}

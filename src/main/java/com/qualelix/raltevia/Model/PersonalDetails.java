/*
 * Holds a person's name parts, gender, date of birth, languages, phone numbers, email addresses
 * and status as strings with matching getters and setters. No setter validates or formats its
 * input, and no getter supplies a default, so every field reads null until it is set. ResumeData
 * creates one of these in its constructor, so a freshly built resume starts with an empty instance
 * rather than null.
 */
package com.qualelix.raltevia.Model;

public class PersonalDetails {
    /**
     * DOB and Number are plain strings with no date or digit format enforced here, so any parsing
     * falls to the code that reads them.
     */
    private String FirstName, MiddleName, LastName, Gender, DOB, Languages, Number,
            AlternativeEmailId, Status, EmailId, AlternativeNumber;


    public String getAlternativeEmailId() {
        return AlternativeEmailId;
    }

    public void setAlternativeEmailId(String alternativeEmailId) {
        AlternativeEmailId = alternativeEmailId;
    }

    public String getAlternativeNumber() {
        return AlternativeNumber;
    }

    public void setAlternativeNumber(String alternativeNumber) {
        AlternativeNumber = alternativeNumber;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getLanguages() {
        return Languages;
    }

    public void setLanguages(String languages) {
        Languages = languages;
    }
}

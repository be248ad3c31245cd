/*
 * Holds one candidate's status record: client name, email, mobile number, name, a requirement id
 * and a stage, all as text. Getters return null for any field that was never set.
 */
package com.qualelix.raltevia.Model;

public class CandidateStatus {

    private String ClientName;

    private String EmailId;

    private String MobileNumber;

    private String Name;

    private String RequirementId;

    /**
     * Stored as free text. No set of allowed stage values is enforced here, so any string,
     * including null, is accepted.
     */
    private String Stage;

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRequirementId() {
        return RequirementId;
    }

    public void setRequirementId(String requirementId) {
        RequirementId = requirementId;
    }

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }
}

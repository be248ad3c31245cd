/*
 * Holds one certification entry of name, duration, institute and remark as text. Each getter
 * returns an empty string when its field is null, while the setters store values unchanged.
 */
package com.qualelix.raltevia.Model;

public class CertificationDetails {
    private String CertificateName;
    private String Duration;
    private String Institute;
    private String Remark;

    public String getCertificateName() {
        return CertificateName==null?"":CertificateName;
    }

    public void setCertificateName(String certificateName) {
        CertificateName = certificateName;
    }

    public String getInstitute() {
        return Institute==null?"":Institute;
    }

    public void setInstitute(String institute) {
        Institute = institute;
    }

    /**
     * Duration is kept as text, so no unit or numeric check is applied.
     */
    public String getDuration() {
        return Duration==null?"":Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getRemark() {
        return Remark==null?"":Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}

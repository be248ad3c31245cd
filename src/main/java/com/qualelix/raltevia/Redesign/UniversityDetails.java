/*
 * Holds the university, course and user details of one enrolment, together with support call and
 * SMS numbers and an SMS text, and implements Parcelable so the whole set can travel in a Parcel
 * and be rebuilt. The four int ids are written before the nine strings, and the Parcel constructor
 * reads them back in that same order, so both methods must change together.
 */
package com.qualelix.raltevia.Redesign;

import android.os.Parcel;
import android.os.Parcelable;

public class UniversityDetails implements Parcelable {

    /**
     * The four ids read 0 until set; courseId, universityId, universityUserId and batchId share
     * names and types with fields of EnrolledCourse.
     */
    private int universityUserId;
    private int courseId;
    private int universityId;
    private int batchId;
    private String universityName;
    private String universityShortName;
    private String universityCourseName;
    private String username;
    private String universityLogo;
    private String userProfilePicture;
    /**
     * Phone numbers are strings, so a leading plus sign or zero survives as given; nothing checks
     * their format.
     */
    private String supportCallNumber;
    private String supportSmsNumber;
    private String smsText;

    /**
     * Empty constructor for building details in code; each setter then fills one field.
     */
    public UniversityDetails() {
    }

    /**
     * Reads four ints, then nine strings, in exactly the order writeToParcel wrote them; reading a
     * string where an int was written, or the reverse, misaligns every later field.
     */
    protected UniversityDetails(Parcel in) {
        universityUserId = in.readInt();
        courseId = in.readInt();
        universityId = in.readInt();
        batchId = in.readInt();
        universityName = in.readString();
        universityShortName = in.readString();
        universityCourseName = in.readString();
        username = in.readString();
        universityLogo = in.readString();
        userProfilePicture = in.readString();
        supportCallNumber = in.readString();
        supportSmsNumber = in.readString();
        smsText = in.readString();
    }

    public int getUniversityUserId() {
        return universityUserId;
    }

    public void setUniversityUserId(int universityUserId) {
        this.universityUserId = universityUserId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getUniversityId() {
        return universityId;
    }

    public void setUniversityId(int universityId) {
        this.universityId = universityId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getUniversityShortName() {
        return universityShortName;
    }

    public void setUniversityShortName(String universityShortName) {
        this.universityShortName = universityShortName;
    }

    public String getUniversityCourseName() {
        return universityCourseName;
    }

    public void setUniversityCourseName(String universityCourseName) {
        this.universityCourseName = universityCourseName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUniversityLogo() {
        return universityLogo;
    }

    public void setUniversityLogo(String universityLogo) {
        this.universityLogo = universityLogo;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public String getSupportCallNumber() {
        return supportCallNumber;
    }

    public void setSupportCallNumber(String supportCallNumber) {
        this.supportCallNumber = supportCallNumber;
    }

    public String getSupportSmsNumber() {
        return supportSmsNumber;
    }

    public void setSupportSmsNumber(String supportSmsNumber) {
        this.supportSmsNumber = supportSmsNumber;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    /**
     * flags is ignored; null strings are written as such and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(universityUserId);
        dest.writeInt(courseId);
        dest.writeInt(universityId);
        dest.writeInt(batchId);
        dest.writeString(universityName);
        dest.writeString(universityShortName);
        dest.writeString(universityCourseName);
        dest.writeString(username);
        dest.writeString(universityLogo);
        dest.writeString(userProfilePicture);
        dest.writeString(supportCallNumber);
        dest.writeString(supportSmsNumber);
        dest.writeString(smsText);
    }

    /**
     * 0 because only ints and strings are parceled, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild UniversityDetails objects and arrays
     * of them from a Parcel.
     */
    public static final Creator<UniversityDetails> CREATOR = new Creator<UniversityDetails>() {
        @Override
        public UniversityDetails createFromParcel(Parcel in) {
            return new UniversityDetails(in);
        }

        @Override
        public UniversityDetails[] newArray(int size) {
            return new UniversityDetails[size];
        }
    };
}

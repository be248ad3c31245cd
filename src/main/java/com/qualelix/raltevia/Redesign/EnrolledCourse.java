/*
 * Holds one enrolled course as fourteen private fields with a getter and setter each: course data
 * (id, type, name, image, duration, progress), activation and placement flags, lmsCourseId, a
 * device id, ids for the university, its user and batch, and the university name. No accessor
 * checks or converts anything, so unset ints read 0 and strings null.
 */
package com.qualelix.raltevia.Redesign;

public class EnrolledCourse {

    private int courseId;
    private String type;
    private String name;
    private String image;
    private int duration;
    /**
     * Stored as given; nothing limits it to a range such as 0 to 100.
     */
    private int progress;
    /**
     * A flag held as an int, as is eligibleForPlacement; the setters accept any int, so code
     * reading them decides which values count as set.
     */
    private int isActivate;
    private int lmsCourseId;
    /**
     * A string, unlike the numeric ids around it.
     */
    private String deviceId;
    /**
     * Same names and types as the matching fields of UniversityDetails, though the two classes are
     * not linked in code.
     */
    private int universityId;
    private int universityUserId;
    private int batchId;
    private int eligibleForPlacement;
    private String universityName;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIsActivate() {
        return isActivate;
    }

    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    public int getLmsCourseId() {
        return lmsCourseId;
    }

    public void setLmsCourseId(int lmsCourseId) {
        this.lmsCourseId = lmsCourseId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUniversityId() {
        return universityId;
    }

    public void setUniversityId(int universityId) {
        this.universityId = universityId;
    }

    public int getUniversityUserId() {
        return universityUserId;
    }

    public void setUniversityUserId(int universityUserId) {
        this.universityUserId = universityUserId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getEligibleForPlacement() {
        return eligibleForPlacement;
    }

    public void setEligibleForPlacement(int eligibleForPlacement) {
        this.eligibleForPlacement = eligibleForPlacement;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }
}

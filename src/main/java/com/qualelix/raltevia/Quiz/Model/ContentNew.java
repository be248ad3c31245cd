/*
 * Describes one content item of a course: its ids, type, order, text fields, reading and unlock
 * flags, and saved playback and scroll positions. Through CourseMixedData it always reports itself
 * as CONTENT, which lets a list holding both chapters and content items tell the two apart. Every
 * other member is a plain getter or setter with no checks.
 */
package com.qualelix.raltevia.Quiz.Model;

import com.google.gson.annotations.SerializedName;

public class ContentNew implements CourseMixedData {
    /**
     * The ids and ordering values are plain ints with no range checks.
     */
    private int ContentId, ChapterId, CourseId, ContentType, ContentOrder, ScrollPosition;
    private String ContentTitle,ContentDescription,ContentDetails;
    private boolean ShouldPopUp, Read, Uploaded, Unlocked;
    /**
     * With Gson, a JSON key named Progress fills VideoTime, so the field name differs from the
     * name on the wire.
     */
    @SerializedName("Progress")
    private long VideoTime;
    private long TimeStamp;


    public int getContentId() {
        return ContentId;
    }

    public void setContentId(int contentId) {
        ContentId = contentId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        ContentTitle = contentTitle;
    }

    public String getContentDescription() {
        return ContentDescription;
    }

    public void setContentDescription(String contentDescription) {
        ContentDescription = contentDescription;
    }

    public String getContentDetails() {
        return ContentDetails;
    }

    public void setContentDetails(String contentDetails) {
        ContentDetails = contentDetails;
    }

    /**
     * The getter for ShouldPopUp is named shouldPopUp, without an is or get prefix.
     */
    public boolean shouldPopUp() {
        return ShouldPopUp;
    }

    public void setShouldPopUp(boolean shouldPopUp) {
        ShouldPopUp = shouldPopUp;
    }

    public boolean isRead() {
        return Read;
    }

    public void setRead(boolean read) {
        Read = read;
    }

    public int getContentOrder() {
        return ContentOrder;
    }

    public void setContentOrder(int contentOrder) {
        ContentOrder = contentOrder;
    }

    public int getScrollPosition() {
        return ScrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        ScrollPosition = scrollPosition;
    }

    /**
     * Returns the value read from the Progress key, not from a key named VideoTime.
     */
    public long getVideoTime() {
        return VideoTime;
    }

    public void setVideoTime(long videoTime) {
        VideoTime = videoTime;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        TimeStamp = timeStamp;
    }

    public boolean isUploaded() {
        return Uploaded;
    }

    public void setUploaded(boolean uploaded) {
        Uploaded = uploaded;
    }

    public boolean isUnlocked() {
        return Unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        Unlocked = unlocked;
    }

    /**
     * Always returns CONTENT, which is 2 in CourseMixedData, whatever the field values are.
     */
    @Override
    public int getListItemType() {
        return CONTENT;
    }
}

/*
 * Represents one scheduled session and is also a HistoryCategory list item. Its getListItemType
 * returns 1 while ScheduleCategory returns 2, so a list mixing both kinds can tell them apart. It
 * is Parcelable: writeToParcel writes five ints and then fourteen strings in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Several
 * getters turn the stored text into defaults or flags: the liked and interested statuses fall back
 * to N, isShowingPreRecorded tests for a positive int, and isSessionAnswered tests for Y.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualelix.raltevia.Interfaces.HistoryCategory;

public class Schedule implements Parcelable, HistoryCategory {

    /**
     * AudienceId, DurationMnt, ElapsedTime and SessionId have no setters, so among the shown
     * methods only the Parcel constructor assigns them; otherwise they stay 0.
     */
    private int AudienceId, DurationMnt, ElapsedTime=0, SessionId, ShowingPreRecorded=0;
    private String CompletedOn, Description, FacultyName, SDate, Status, STime, Title,
            VideoURL, IsLiked, IsInterested,VideoId,FullStatus,CommentAnswered,Category;

    public void setCategory(String category){
        this.Category=category;
    }

    public String getCategory(){
        return Category;
    }

    public String getFullStatus(){
        return  FullStatus;
    }

    public void setFullStatus(String status){
        this.FullStatus=status;
    }

    public String getLikedStatus() {
        // Returns N when IsLiked is null, so a session never marked reads as N; any other stored
        // text is returned unchanged.
        return IsLiked==null?"N":IsLiked;
    }

    public void setLiked(String status){
        IsLiked=status;
    }

    public int getElapsedTime() {
        return ElapsedTime;
    }

    public String getInterestedStatus(){
        return IsInterested==null?"N":IsInterested;
    }

    public boolean isShowingPreRecorded() {
        // Any positive value counts as true and 0 or a negative counts as false; for example,
        // setShowingPreRecorded(2) makes this return true.
        return ShowingPreRecorded>0;
    }

    public void setShowingPreRecorded(int isShow){
        this.ShowingPreRecorded=isShow;
    }

    public String getVideoId() {
        return VideoId;
    }

    public Schedule(){

    }

    /**
     * Reads the five ints and then the fourteen strings in exactly the order writeToParcel writes
     * them; changing one side without the other shifts every later field.
     */
    protected Schedule(Parcel in) {
        AudienceId = in.readInt();
        DurationMnt = in.readInt();
        ElapsedTime = in.readInt();
        SessionId = in.readInt();
        ShowingPreRecorded = in.readInt();
        CompletedOn = in.readString();
        Description = in.readString();
        FacultyName = in.readString();
        SDate = in.readString();
        Status = in.readString();
        STime = in.readString();
        Title = in.readString();
        VideoURL = in.readString();
        IsLiked = in.readString();
        IsInterested = in.readString();
        VideoId = in.readString();
        FullStatus= in.readString();
        CommentAnswered= in.readString();
        Category=in.readString();
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public int getAudienceId() {
        return AudienceId;
    }

    public int getDurationMinutes() {
        return DurationMnt;
    }

    public int getSessionId() {
        return SessionId;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getFaculty() {
        return FacultyName;
    }

    public String getSDate() {
        return SDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getSTime() {
        return STime;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public boolean isSessionAnswered(){
        // The comparison ignores case, so Y and y both count as answered, while null or any other
        // text gives false.
        if("Y".equalsIgnoreCase(CommentAnswered))
            return true;
        else
            return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AudienceId);
        dest.writeInt(DurationMnt);
        dest.writeInt(ElapsedTime);
        dest.writeInt(SessionId);
        dest.writeInt(ShowingPreRecorded);
        dest.writeString(CompletedOn);
        dest.writeString(Description);
        dest.writeString(FacultyName);
        dest.writeString(SDate);
        dest.writeString(Status);
        dest.writeString(STime);
        dest.writeString(Title);
        dest.writeString(VideoURL);
        dest.writeString(IsLiked);
        dest.writeString(IsInterested);
        dest.writeString(VideoId);
        dest.writeString(FullStatus);
        dest.writeString(CommentAnswered);
        dest.writeString(Category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getListItemType() {
        // Returns 1 to mark this item as a session, distinct from the 2 returned by
        // ScheduleCategory.
        return 1;
    }
}

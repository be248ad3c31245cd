/*
 * Holds the details of one scheduled Zoom session: course and university ids, meeting and host
 * ids, start and join URLs, timing, and status flags. Every value is kept as a String, including
 * times, durations and yes/no style flags, so callers must parse or compare them themselves. Each
 * of the 23 fields has a matching getter and setter that stores and returns the value unchanged,
 * with no checks. There is no constructor, so every field starts as null until it is set.
 */
package com.qualelix.raltevia.Model;

public class ZOOMLive {
    /**
     * Fields have package access, so code in this package can read them directly without the
     * accessors.
     */
    String Id;
    String CourseId;
    String LmsCourseId;
    String HostId;
    String Instance;
    String Modname;
    String ZoomSessionId;
    /**
     * SignUp, AllowToRegister and IsRecurring are strings rather than booleans, so a check must
     * compare text, not test truth.
     */
    String SignUp;
    String AllowToRegister;
    /**
     * ZoomStatus is a String, the same type as the codes in ZoomLiveStreamValues, so the two can
     * be compared with equals.
     */
    String ZoomStatus;
    String IsRecurring;
    String MeetingId;
    /**
     * StartUrl and JoinUrl are stored as plain text and are never checked as URLs here.
     */
    String StartUrl;
    String JoinUrl;
    String Name;
    /**
     * Times and duration are kept exactly as received, with no parsing or time zone handling in
     * this class.
     */
    String StartTime;
    String EndTime;
    String Duration;
    String IsWebinar;
    String EncP;
    String UnivId;
    String UnivUserId;
    String CourseName;

    public String getEncP() {
        return EncP;
    }

    public void setEncP(String value) {
        this.EncP = value;
    }

    public String getUnivId() {
        return UnivId;
    }

    public void setUnivId(String value) {
        this.UnivId = value;
    }

    public String getUnivUserId() {
        return UnivUserId;
    }

    public void setUnivUserId(String value) {
        this.UnivUserId = value;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String value) {
        this.CourseName = value;
    }

    public String getLmsCourseId() {
        return LmsCourseId;
    }

    public void setLmsCourseId(String value) {
        this.LmsCourseId = value;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String value) {
        this.CourseId = value;
    }

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public String getInstance() {
        return Instance;
    }

    public void setInstance(String value) {
        this.Instance = value;
    }

    public String getModname() {
        return Modname;
    }

    public void setModname(String value) {
        this.Modname = value;
    }

    public String getSignUp() {
        return SignUp;
    }

    public void setSignUp(String value) {
        this.SignUp = value;
    }

    public String getZoomSessionId() {
        return ZoomSessionId;
    }

    public void setZoomSessionId(String value) {
        this.ZoomSessionId = value;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String value) {
        this.MeetingId = value;
    }

    public String getStartUrl() {
        return StartUrl;
    }

    public void setStartUrl(String value) {
        this.StartUrl = value;
    }

    public String getJoinUrl() {
        return JoinUrl;
    }

    public void setJoinUrl(String value) {
        this.JoinUrl = value;
    }

    public String getHostId() {
        return HostId;
    }

    public void setHostId(String value) {
        this.HostId = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String value) {
        this.StartTime = value;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String value) {
        this.EndTime = value;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String value) {
        this.Duration = value;
    }

    public String getZoomStatus() {
        return ZoomStatus;
    }

    public void setZoomStatus(String value) {
        this.ZoomStatus = value;
    }

    public String getAllowToRegister() {
        return AllowToRegister;
    }

    public void setAllowToRegister(String value) {
        this.AllowToRegister = value;
    }

    public String getIsRecurring() {
        return IsRecurring;
    }

    public void setIsRecurring(String value) {
        this.IsRecurring = value;
    }

    public String getIsWebinar() {
        return IsWebinar;
    }

    public void setIsWebinar(String value) {
        this.IsWebinar = value;
    }
}

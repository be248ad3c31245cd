/*
 * Holds one scheduled session record as mutable fields with paired getters and setters, with no
 * logic beyond storing and returning values. Most values are kept as strings, including flags such
 * as hasExpired, HasRegistered and AllowCancellation and counts such as capacity, BookedSeats and
 * Remaining, so any comparison or arithmetic on them happens in the caller. Visible, Id and
 * Instance are the only int fields. Nothing is initialised, so every string reads null and every
 * int reads 0 until its setter runs.
 */
package com.qualelix.raltevia.Model;

public class ILT {
    /**
     * Text fields with no defaults; no setter trims, parses or checks what it receives, so an
     * empty or malformed value is returned exactly as given.
     */
    private String Name,Date,Url,Modname,Description,courseName,AutoLoginLmsUrl,hasExpired,details,ProductId
                   ,duration,sessionId,capacity,HasRegistered,BookedSeats,Remaining,Dateend,AllowCancellation;
    /**
     * Id and Instance have no access modifier, so other classes in this package can read or write
     * them directly without going through setId and setInstance.
     */
    int Id,Instance;
    /**
     * Visible is an int rather than a boolean; getVisible returns whatever number was last set, or
     * 0 if it was never set.
     */
    private int Visible;
    private String hasRead;
    private String UnivId,UnivUserId;

    public String getUnivId() {
        return UnivId;
    }

    public void setUnivId(String univId) {
        UnivId = univId;
    }

    public String getUnivUserId() {
        return UnivUserId;
    }

    public void setUnivUserId(String univUserId) {
        UnivUserId = univUserId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getModname() {
        return Modname;
    }

    public void setModname(String modname) {
        Modname = modname;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getVisible() {
        return Visible;
    }

    public void setVisible(int visible) {
        Visible = visible;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getInstance() {
        return Instance;
    }

    public void setInstance(int instance) {
        Instance = instance;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAutoLoginLmsUrl() {
        return AutoLoginLmsUrl;
    }

    public void setAutoLoginLmsUrl(String autoLoginLmsUrl) {
        AutoLoginLmsUrl = autoLoginLmsUrl;
    }

    public String getHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(String hasExpired) {
        this.hasExpired = hasExpired;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getHasRegistered() {
        return HasRegistered;
    }

    public void setHasRegistered(String hasRegistered) {
        HasRegistered = hasRegistered;
    }

    public String getBookedSeats() {
        return BookedSeats;
    }

    public void setBookedSeats(String bookedSeats) {
        BookedSeats = bookedSeats;
    }

    /**
     * Remaining is stored on its own and is not derived from capacity and BookedSeats, so the
     * three can disagree unless the caller keeps them in step.
     */
    public String getRemaining() {
        return Remaining;
    }

    public void setRemaining(String remaining) {
        Remaining = remaining;
    }

    public String getDateend() {
        return Dateend;
    }

    public void setDateend(String dateend) {
        Dateend = dateend;
    }

    public String getAllowCancellation() {
        return AllowCancellation;
    }

    public void setAllowCancellation(String allowCancellation) {
        AllowCancellation = allowCancellation;
    }

}

/*
 * Describes one enrolled course: title, logo, type, product id, duration, count, status flags,
 * redirect details, device id and university-related ids. The fields are public, yet they also
 * have camelCase accessors whose names differ from the snake_case fields. The status flags are
 * ints rather than booleans, and the batch, university and university user ids are Strings here,
 * although the analytics records keep them as ints.
 */
package com.qualelix.raltevia.Model;

public class EnrolledCourses {
    public String title;
    public String logo_url;
    public String type;
    public int product_id;
    public int duration;
    public int count;
    /**
     * These flags are ints and default to 0. Nothing in this class restricts them to 0 and 1, so
     * callers decide what each value means.
     */
    public int isEligibleForPlacement;
    public int isActivated;
    public int hasApproved;
    /**
     * redirect_type is an int code and redirect_url is set separately. Nothing here ties one to
     * the other.
     */
    public int redirect_type;
    public String deviceId;

    /**
     * These ids are kept as text, so comparing them with int ids means parsing them first.
     * Integer.parseInt throws NumberFormatException for empty or non-numeric text, and a null
     * value also fails.
     */
    public String batch_id;
    public String university_id;
    public String activatedOn;
    public String uni_user_id;
    public String expiry_message;

    public String redirect_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor name differs from the field: getLogoURL and setLogoURL read and write logo_url.
     */
    public String getLogoURL() {
        return logo_url;
    }

    public void setLogoURL(String url) {
        logo_url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getProductId() {
        return product_id;
    }

    public void setProductId(int product_id) {
        this.product_id = product_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsEligibleForPlacement() {
        return isEligibleForPlacement;
    }

    public void setIsEligibleForPlacement(int isEligibleForPlacement) {
        this.isEligibleForPlacement = isEligibleForPlacement;
    }

    public int getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(int isActivated) {
        this.isActivated = isActivated;
    }

    public int getHasApproved() {
        return hasApproved;
    }

    public void setHasApproved(int hasApproved) {
        this.hasApproved = hasApproved;
    }

    /**
     * The accessor names drop the field's underscores; getRedirectType and setRedirectType map to
     * redirect_type.
     */
    public int getRedirectType() {
        return redirect_type;
    }

    public void setRedirectType(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBatchId() {
        return batch_id;
    }

    public void setBatchId(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getUniversityId() {
        return university_id;
    }

    public void setUniversityId(String university_id) {
        this.university_id = university_id;
    }

    public String getActivatedOn() {
        return activatedOn;
    }

    public void setActivatedOn(String activatedOn) {
        this.activatedOn = activatedOn;
    }

    /**
     * getUniversityUserId reads uni_user_id, so the short field name and the longer accessor name
     * refer to the same value.
     */
    public String getUniversityUserId() {
        return uni_user_id;
    }

    public void setUniversityUserId(String uni_user_id) {
        this.uni_user_id = uni_user_id;
    }

    /**
     * The expiry message is stored as given and may be null if never set.
     */
    public String getExpiryMessage() {
        return this.expiry_message;
    }

    public void setExpiryMessage(String msg) {
        this.expiry_message = msg;
    }

    public String getRedirectUrl(){
        return this.redirect_url;
    }

    public void setRedirectUrl(String url){
        this.redirect_url = url;
    }
}

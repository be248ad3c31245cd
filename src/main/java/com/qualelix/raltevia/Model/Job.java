/*
 * Carries one job listing as string fields plus an urgency flag and an int apply type, and lets
 * Android pass it between components as a Parcel. writeToParcel flattens the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR.createFromParcel, rebuilds them in
 * that same sequence, so the two methods must change together. Every field is parcelled, with date
 * and applyType written last. The public no-argument constructor leaves the strings null, isUrgent
 * false and applyType 0.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Job implements Parcelable {
    private String slNo, id, typeName, companyName, reqDesignation, skillsDesignation,
            locationName, postedDate, reqJobDescription, experience, totalCount, active,rollType,client_url;
    private String city, state,date;
    /**
     * Objects built with the no-argument constructor start at 0 here; a parcelled copy takes
     * whatever int was written last in writeToParcel.
     */
    private int applyType=0;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false; on reading, any nonzero byte becomes
     * true.
     */
    private boolean isUrgent;


    public String getDate() {
        return date;
    }    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setDate(String date){
        this.date=date;
    }


    /**
     * Leaves every string null, so the getters return null until the matching setter runs.
     */
    public Job(){

    }

    // Reads fields in the same order writeToParcel writes them
    protected Job(Parcel in) {
        // The urgency byte must be read first because writeToParcel writes it first; reading a
        // string here instead would shift every later field by one.
        isUrgent = in.readByte() != 0;
        active = in.readString();
        companyName = in.readString();
        experience = in.readString();
        id = in.readString();
        locationName = in.readString();
        city = in.readString();
        state = in.readString();
        postedDate = in.readString();
        reqDesignation = in.readString();
        reqJobDescription = in.readString();
        skillsDesignation = in.readString();
        slNo = in.readString();
        totalCount = in.readString();
        typeName = in.readString();
        rollType = in.readString();
        client_url = in.readString();
        date = in.readString();
        // applyType is the last item and is read as an int; a new field has to be added at the
        // same position in both this constructor and writeToParcel.
        applyType = in.readInt();
    }


    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getClientUrl() {
        return client_url;
    }

    public void setClientUrl(String client_url) {
        this.client_url = client_url;
    }
    public String getRollType() {
        return rollType;
    }

    public void setRollType(String rollType) {
        this.rollType = rollType;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getReqDesignation() {
        return reqDesignation;
    }

    public void setReqDesignation(String reqDesignation) {
        this.reqDesignation = reqDesignation;
    }

    public String getReqJobDescription() {
        return reqJobDescription;
    }

    public void setReqJobDescription(String reqJobDescription) {
        this.reqJobDescription = reqJobDescription;
    }

    public String getSkillsDesignation() {
        return skillsDesignation;
    }

    public void setSkillsDesignation(String skillsDesignation) {
        this.skillsDesignation = skillsDesignation;
    }

    public String getSlNo() {
        return slNo;
    }

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a byte: true gives 1 and false gives 0, matching the nonzero test
        // in the Parcel constructor.
        dest.writeByte((byte) (isUrgent ? 1 : 0));
        dest.writeString(active);
        dest.writeString(companyName);
        dest.writeString(experience);
        dest.writeString(id);
        dest.writeString(locationName);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postedDate);
        dest.writeString(reqDesignation);
        dest.writeString(reqJobDescription);
        dest.writeString(skillsDesignation);
        dest.writeString(slNo);
        dest.writeString(totalCount);
        dest.writeString(typeName);
        dest.writeString(rollType);
        dest.writeString(client_url);
        dest.writeString(date);
        // This order is the contract with the Parcel constructor: the urgency byte, then seventeen
        // strings from active to date, then applyType.
        dest.writeInt(applyType);

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild Job objects from a Parcel and to allocate arrays of them;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };
}

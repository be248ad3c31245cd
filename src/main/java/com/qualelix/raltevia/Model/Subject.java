/*
 * Holds one subject's name, id and module progress, and carries them across components as a
 * Parcelable. The private Parcel constructor and writeToParcel work as a pair: one reads the five
 * fields in the order the other writes them.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject implements Parcelable {

    private int total_module;
    private int total_viewed_module;
    /**
     * Completion percentage. When it is set through setPercentage, it is capped at 100.
     */
    private float percentage;
    private String fullName;
    private int subject_id;
    public Subject() {
    }

    /**
     * Reads in the order fullName, subject_id, total_module, total_viewed_module, percentage. This
     * matches writeToParcel, and both must change together.
     */
    private Subject(Parcel in) {
        fullName = in.readString();
        subject_id = in.readInt();
        total_module = in.readInt();
        total_viewed_module = in.readInt();
        percentage = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTotalModule() {
        return total_module;
    }

    public void setTotalModule(int total_module) {
        this.total_module = total_module;
    }

    public int getTotalViewedModule() {
        return total_viewed_module;
    }

    public void setTotalViewedModule(int total_viewed_module) {
        this.total_viewed_module = total_viewed_module;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        // Caps values above 100. For example, 120 is stored as 100 and 75.5 stays 75.5. Negative
        // values are not changed.
        this.percentage = percentage > 100 ? 100 : percentage;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(int subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * Rebuilds a Subject through the private Parcel constructor, so the unparcelled value is
     * stored without passing through the cap in setPercentage.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeInt(subject_id);
        dest.writeInt(total_module);
        dest.writeInt(total_viewed_module);
        dest.writeFloat(percentage);
    }
}

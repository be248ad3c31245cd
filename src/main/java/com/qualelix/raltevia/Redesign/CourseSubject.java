/*
 * Holds one subject's name with its course, subject, lmsCourseId and semester ids, and implements
 * Parcelable so it can be written to and rebuilt from a Parcel; CourseSemester groups these
 * objects. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.qualelix.raltevia.Redesign;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseSubject implements Parcelable {

    private String name;
    private int courseId;
    private int subjectId;
    private int lmsCourseId;
    private int semesterId;

    /**
     * Empty constructor for building a subject in code; the ints read 0 and the name null until
     * set.
     */
    public CourseSubject() {
    }

    /**
     * Reads the name string, then four ints, matching writeToParcel step for step; swapping two
     * int reads would silently exchange their values.
     */
    protected CourseSubject(Parcel in) {
        name = in.readString();
        courseId = in.readInt();
        subjectId = in.readInt();
        lmsCourseId = in.readInt();
        semesterId = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getLmsCourseId() {
        return lmsCourseId;
    }

    public void setLmsCourseId(int lmsCourseId) {
        this.lmsCourseId = lmsCourseId;
    }

    public int getSemesterId() {
        return semesterId;
    }

    public void setSemesterId(int semesterId) {
        this.semesterId = semesterId;
    }

    /**
     * flags is ignored; a null name is written as such and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(courseId);
        dest.writeInt(subjectId);
        dest.writeInt(lmsCourseId);
        dest.writeInt(semesterId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required under the name CREATOR for Android to rebuild the object, and arrays of it, from a
     * Parcel.
     */
    public static final Creator<CourseSubject> CREATOR = new Creator<CourseSubject>() {
        @Override
        public CourseSubject createFromParcel(Parcel in) {
            return new CourseSubject(in);
        }

        @Override
        public CourseSubject[] newArray(int size) {
            return new CourseSubject[size];
        }
    };
}

/*
 * Holds one message's id, type, text, date, university, course, attachment and tag color, and
 * implements Parcelable so a Message can be written into a Parcel and rebuilt from it.
 * writeToParcel and the Parcel constructor form a pair: they must handle the same fields in the
 * same order.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    private int messageId;
    private String messageType;
    private String title;
    private String description;
    private String date;
    private String universityName;
    private String courseName;
    private String attachment;
    private String tagColor;

    /**
     * Empty constructor for building a message in code; the strings stay null and messageId 0
     * until the setters run.
     */
    public Message() {
    }

    /**
     * Reads one int, then eight strings, in exactly the order writeToParcel wrote them; a field
     * added to only one side, or moved, shifts every later read onto the wrong value.
     */
    protected Message(Parcel in) {
        messageId = in.readInt();
        messageType = in.readString();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        universityName = in.readString();
        courseName = in.readString();
        attachment = in.readString();
        tagColor = in.readString();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    /**
     * flags is ignored and every field is written, null strings included; Parcel.writeString
     * accepts null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(messageType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(universityName);
        dest.writeString(courseName);
        dest.writeString(attachment);
        dest.writeString(tagColor);
    }

    /**
     * 0 because the parcel holds only an int and strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Message objects and
     * arrays of them from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}

/*
 * Holds one node of a file tree, where a node is either a folder or a file, and children holds
 * nested nodes of the same type. The fields are filled from JSON by Gson through their
 * SerializedName keys, and the whole tree can be passed as a Parcelable. hasRead has no JSON key
 * and is set only through setHasRead or the parcel.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SdcardData implements Parcelable {

    /**
     * Child nodes of this node. The list may be null when the JSON has no "children" key or when
     * the default constructor is used.
     */
    @SerializedName("children")
    public ArrayList<SdcardData> children;

    @SerializedName("title")
    public String title;

    @SerializedName("isFolder")
    public boolean isFolder;

    @SerializedName("key")
    public String key;

    @SerializedName("folderpath")
    public String folderpath;

    @SerializedName("FileId")
    public String FileId;

    private boolean hasRead;

    /**
     * Reads fields in the same sequence that writeToParcel writes them, so reordering either
     * method alone would put values into the wrong fields. createTypedArrayList calls CREATOR
     * again for each child, so a whole subtree is rebuilt in one pass.
     */
    protected SdcardData(Parcel in) {
        children = in.createTypedArrayList(SdcardData.CREATOR);
        title = in.readString();
        // A boolean is carried as a byte, where any non-zero value means true.
        isFolder = in.readByte() != 0;
        key = in.readString();
        folderpath = in.readString();
        FileId = in.readString();
        hasRead = in.readByte() != 0;
    }

    public static final Creator<SdcardData> CREATOR = new Creator<SdcardData>() {
        @Override
        public SdcardData createFromParcel(Parcel in) {
            return new SdcardData(in);
        }

        @Override
        public SdcardData[] newArray(int size) {
            return new SdcardData[size];
        }
    };

    /**
     * Leaves every field at its Java default, which lets Gson fill the object and code build nodes
     * by hand.
     */
    public SdcardData() {

    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public ArrayList<SdcardData> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<SdcardData> children) {
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFolderPath() {
        return folderpath;
    }

    public void setFolderPath(String folderpath) {
        this.folderpath = folderpath;
    }
    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The child list is written first, and each child writes its own subtree the same way.
        parcel.writeTypedList(children);
        parcel.writeString(title);
        parcel.writeByte((byte) (isFolder ? 1 : 0));
        parcel.writeString(key);
        parcel.writeString(folderpath);
        parcel.writeString(FileId);
        parcel.writeInt((byte) (hasRead ? 1 : 0));
    }
}

/*
 * Holds one answered question: its text, the correct answer and the option that was chosen. It can
 * be passed as a Parcelable so the results can move between screens.
 */
package com.qualelix.raltevia.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoResult implements Parcelable {

    public String ques;
    public String ans;
    public String selected;

    /**
     * Stores the three values as given. Nulls are accepted and pass through the parcel as null
     * strings.
     */
    public VideoResult(String ques, String ans, String selected) {
        this.ques = ques;
        this.ans = ans;
        this.selected = selected;
    }

    /**
     * Reads ques, ans and selected in the order writeToParcel writes them. Changing the order on
     * only one side would swap the values.
     */
    protected VideoResult(Parcel in) {
        ques = in.readString();
        ans = in.readString();
        selected = in.readString();
    }

    public String getSelected() {
        return selected;
    }

    public String getQuestion() {
        return ques;
    }

    public String getAnswer() {
        return ans;
    }

    public static final Creator<VideoResult> CREATOR = new Creator<VideoResult>() {
        @Override
        public VideoResult createFromParcel(Parcel in) {
            return new VideoResult(in);
        }

        @Override
        public VideoResult[] newArray(int size) {
            return new VideoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ques);
        dest.writeString(ans);
        dest.writeString(selected);
    }
}

/*
 * Holds one feedback entry with a master id, a parameter label, a comment and a rating.
 */
package com.qualelix.raltevia.Model;

public class LiveStreamFeedback {
    int MasterId;
    float Rating;

    public LiveStreamFeedback(){
        // Rating starts at -1 rather than 0, so an entry that was never rated can be told apart
        // from one explicitly set to 0.
        Rating=-1;
    }

    String FeedbackParam;
    String Feedback;

    public int getMasterId() {
        return MasterId;
    }

    public void setMasterId(int masterId) {
        MasterId = masterId;
    }

    public String getFeedbackParam() {
        return FeedbackParam;
    }

    public void setFeedbackParam(String feedbackParam) {
        FeedbackParam = feedbackParam;
    }

    /**
     * The comment accessors read and write the Feedback field.
     */
    public String getComment() {
        return Feedback;
    }

    public void setComment(String comment) {
        Feedback = comment;
    }

    public float getRating() {
        return Rating;
    }

    public void setRating(float rating) {
        Rating = rating;
    }
}

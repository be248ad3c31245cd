package com.qualelix.raltevia.Internship;

/**
 * One interview tutorial video. The thumbnail is the name of an image in the app's assets.
 */
public class InterviewTutorialVideo {
    private String videoId, thumbnail, title, time, facultyName;

    public InterviewTutorialVideo(String videoId, String thumbnail, String title, String time, String facultyName) {
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.title = title;
        this.time = time;
        this.facultyName = facultyName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getFacultyName() {
        return facultyName;
    }
}

/*
 * Holds one recommended video's id, thumbnail, video id, title and time as strings filled through
 * setters; nothing is parsed or checked.
 */
package com.qualelix.raltevia.Model;

public class RecommendedVideos {

    private String id;
    private String thumbnail;
    private String videoId;
    private String title;
    /**
     * A string, so whatever format the source sends is kept exactly as given.
     */
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

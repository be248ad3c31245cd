/*
 * Carries one notification's title, body, url, poster, target code, video id and message id as
 * private fields filled through setters. No value is checked, so ints read 0 and strings null
 * until set.
 */
package com.qualelix.raltevia.Model;

public class NotificationContent {

    private String title;
    private String body;
    private String url;
    private String poster;
    /**
     * An int code whose values are interpreted by the caller; the setter takes any int.
     */
    private int goTo;
    private String videoId;
    private int messageId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getGoTo() {
        return goTo;
    }

    public void setGoTo(int goTo) {
        this.goTo = goTo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}

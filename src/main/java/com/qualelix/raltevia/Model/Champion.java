/*
 * Plain mutable holder for one entry: profile, subject and name strings plus an integer score and
 * total, each with a getter and setter. Until they are set, the strings are null and both numbers
 * are zero. The setters accept any int without range checks.
 */
package com.qualelix.raltevia.Model;

public class Champion {

    private String profile;
    private String subject;
    private String name;
    private int score;
    private int total;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

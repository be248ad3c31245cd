/*
 * Pairs a date string with a float time value, both set without checks.
 */
package com.qualelix.raltevia.Model;

public class Performance {

    private String date;
    private float time;

    public void setDate(String date) {
        this.date = date;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}

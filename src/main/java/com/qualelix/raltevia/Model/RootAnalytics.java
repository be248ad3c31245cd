/*
 * Collects device details (brand, model, OS, app version), a timestamp, a user id, a list of
 * analytics events and a list of content-view records into one object. It exposes setters only,
 * and no method here reads the values back.
 */
package com.qualelix.raltevia.Model;

import java.util.ArrayList;

public class RootAnalytics {
    private String Brand,Model,OS, appVersion;
    private long timestamp,userid;

    private ArrayList<CourseContentAnalytics> Content_Viewed;

    private ArrayList<Analytic> Analytics;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAnalytics(ArrayList<Analytic> analytics) {
        Analytics = analytics;
    }

    /**
     * Stores the list into the Content_Viewed field.
     */
    public void setContentViewed(ArrayList<CourseContentAnalytics> content_Viewed) {
        Content_Viewed = content_Viewed;
    }

}

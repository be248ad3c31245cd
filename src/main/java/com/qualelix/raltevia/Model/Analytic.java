/*
 * Mutable record of one analytics event: an activity code and name, a hit count, course, product,
 * timestamp, university user, university, batch and a type. The fields are public and the setters
 * only assign, so setting a value directly or through a setter gives the same state.
 */
package com.qualelix.raltevia.Model;

public class Analytic {

    public int id;
    public int activity_id;
    public String activity_name;
    public int hit_count;
    public String course_name;
    public int product_id;
    public String timestamp;
    public int uni_user_id;
    public int university_id;
    public int batch_id;
    public int type;

    public void setId(int id) {
        this.id = id;
    }
    public void setActivityId(int id) {
        this.activity_id = id;
    }
    public void setActivityName(String name){
        this.activity_name = name;
    }
    /**
     * The count is stored exactly as passed. Nothing here increments it or checks it against zero.
     */
    public void setHitCount(int count) {
        this.hit_count = count;
    }
    public void setCourseName(String courseName) {
        this.course_name = courseName;
    }
    public void setProductId(int id) {
        this.product_id = id;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setUniUserId(int id) {
        this.uni_user_id = id;
    }
    public void setUniversityId(int id) {
        this.university_id = id;
    }
    public void setBatchId(int id) {
        this.batch_id = id;
    }
    public void setType(int type) {
        this.type = type;
    }

}

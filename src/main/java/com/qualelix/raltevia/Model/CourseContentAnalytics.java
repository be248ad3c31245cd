/*
 * Analytics record for course content, close in shape to ContentViewed but with package-private
 * fields and a snake_case getter and setter for every field except the course ids. It adds
 * CourseID, LmsCouseId and moduleId. The numeric fields are ints, including max_score,
 * scoreByTotal and timestamp, while video_time is a long and file_type is text.
 */
package com.qualelix.raltevia.Model;

public class CourseContentAnalytics {
    /**
     * These fields have no access modifier, so classes in this package can read and write them
     * directly without going through the accessors.
     */
    int id ;
    int file_id ;
    int hit_count ;
    int product_id ;
    int batch_id ;
    int university_id ;
    int uni_user_id ;
    int subject_id ;
    /**
     * max_score, timestamp and scoreByTotal are ints here, whereas ContentViewed stores max_score
     * as a float and scoreByTotal and timestamp as Strings. Copying values between the two records
     * therefore needs explicit rounding or parsing; for example, a float max_score of 7.5 becomes
     * 7 when cast to int.
     */
    int max_score ;
    int timestamp ;
    int type ;
    int scoreByTotal ;
    long video_time ;
    String content_path;
    String name;
    /**
     * CourseID is text, while LmsCouseId and moduleId are ints.
     */
    String CourseID;
    int LmsCouseId;
    int moduleId;
    /**
     * Declared as a String here, whereas ContentViewed keeps file_type as an int.
     */
    String file_type;

    public int getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(int batch_id) {
        this.batch_id = batch_id;
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public int getHit_count() {
        return hit_count;
    }

    public void setHit_count(int hit_count) {
        this.hit_count = hit_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getScoreByTotal() {
        return scoreByTotal;
    }

    public void setScoreByTotal(int scoreByTotal) {
        this.scoreByTotal = scoreByTotal;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * Returns the timestamp as a plain int. This class defines neither its epoch nor its unit.
     */
    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUni_user_id() {
        return uni_user_id;
    }

    public void setUni_user_id(int uni_user_id) {
        this.uni_user_id = uni_user_id;
    }

    public int getUniversity_id() {
        return university_id;
    }

    public void setUniversity_id(int university_id) {
        this.university_id = university_id;
    }

    /**
     * video_time is the only long field, matching ContentViewed, so a value copied across keeps
     * its full range.
     */
    public long getVideo_time() {
        return video_time;
    }

    public void setVideo_time(long video_time) {
        this.video_time = video_time;
    }

    public String getContent_path() {
        return content_path;
    }

    public void setContent_path(String content_path) {
        this.content_path = content_path;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLmsCouseId() {
        return LmsCouseId;
    }

    public void setLmsCouseId(int lmsCouseId) {
        LmsCouseId = lmsCouseId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String courseID) {
        CourseID = courseID;
    }
}

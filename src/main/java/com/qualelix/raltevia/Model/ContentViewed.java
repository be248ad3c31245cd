/*
 * Records a user's viewing of one content file. It holds product, file, subject, batch, university
 * and university user ids, a hit count, video time, file type, score data, content path, name and
 * timestamp. Setters mostly use camelCase names while most getters keep the snake_case field
 * names, so the accessor for a field may not follow the usual getX/setX pattern.
 */
package com.qualelix.raltevia.Model;

public class ContentViewed {
    private int id;
    private int product_id;
    private String name;
    private int file_id;
    private int hit_count;
    /**
     * This field is a long, unlike the int ids, so it can hold values beyond the int range. This
     * class does not fix its unit.
     */
    private long video_time;
    private int batch_id;
    private int subject_id;
    private int file_type;
    private int university_id;
    private int uni_user_id;
    private int type;
    private String timestamp;

    /**
     * The score fields differ in type: max_score is a float, while scoreByTotal is held as text
     * with no parsing here.
     */
    private float max_score;
    private String scoreByTotal;
    private String content_path;

    public void setProductId(int id) {
        this.product_id = id;
    }
    public void setFileId(int id) {
        this.file_id = id;
    }
    public void setHitCount(int count) {
        this.hit_count = count;
    }
    public void setVideoTime(long videoTime) {
        this.video_time = videoTime;
    }
    public void setBatchId(int id) {
        this.batch_id = id;
    }
    public void setSubjectId(int id) {
        this.subject_id = id;
    }
    public void setUniversityId(int id) {
        this.university_id = id;
    }
    public void setUniUserId(int id) {
        this.uni_user_id = id;
    }
    /**
     * These one-line accessors use camelCase names. scoreByTotal has only this setter in the
     * class, so its value can be written here but not read back through an accessor.
     */
    public void setMaxScore(float maxScore) { this.max_score = maxScore; }
    public void setFileType(int type) { this.file_type = type; }
    public String getContentPath() { return this.content_path; }
    public void setContentPath(String path) { this.content_path = path; }
    public void setScoreByTotal(String scoreByTotal) { this.scoreByTotal = scoreByTotal; }

    public int getFile_type() {
        return file_type;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getFile_id() {
        return file_id;
    }

    public int getHit_count() { return hit_count; }

    public long getVideo_time() { return video_time; }

    public int getBatch_id() { return batch_id; }

    public int getSubject_id() { return subject_id; }

    public int getUni_user_id() { return uni_user_id; }

    public int getUniversity_id() {
        return university_id;
    }

    public int getType() { return type; }

    public void setType(int type) { this.type = type;}

    /**
     * The id has a plain getId and setId pair, unlike the snake_case getters for the other ids.
     */
    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public float getMax_score() { return max_score; }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

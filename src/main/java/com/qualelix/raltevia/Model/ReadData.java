/*
 * Public-field record of identifiers, counts and a timestamp, all strings except video_time, which
 * is a long.
 */
package com.qualelix.raltevia.Model;

public class ReadData {
    public String prod_id;
    public String subject_id;
    public String course_id;
    public String max_quiz_score;
    public String file_type;
    public String username;
    public String timestamp;
    public String uploaded;
    public String hit_count;
    public String name;
    public long video_time;

}

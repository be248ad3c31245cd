/*
 * Public-field record for one subject's ids, name, code and progress percentage.
 */
package com.qualelix.raltevia.Model;

public class UniversitySemester {
    public String subject_id;
    public String subject_name;

    public double progress_percent;

    public String LmsCourseId;

    public String subject_code;
    public String product_id;
}

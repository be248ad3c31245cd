/*
 * Public fields with no accessors; amount and stars are strings, so numeric use must parse them.
 */
package com.qualelix.raltevia.Model;

public class Courses_Available {

    public int product_id;
    public String thumb_image_url;
    public String banner_image_url;
    public String title;
    public String amount;
    public int count;
    public String description;
    public String short_descr;
    public String stars;
}

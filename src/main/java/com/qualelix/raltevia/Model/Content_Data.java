/*
 * Public-field record for one downloadable content file: download and file ids, name, type,
 * content and app paths, course id, path, user name, a random name and a useSAF flag.
 */
package com.qualelix.raltevia.Model;

public class Content_Data {
    public String download_id;
    public String name;
    public String type;
    public String contentPath;
    public String appPath;
    public String course_id;
    public String path;
    public String username;
    public String file_id;
    public String random_name;
    public boolean useSAF;
}

/*
 * Public-field description of a content item: id, title, type, folder path and URL, all as text.
 */
package com.qualelix.raltevia.Model;

public class Content {
    public String id;
    public String title;
    public String type;
    public String folderpath;
    public String url;
}

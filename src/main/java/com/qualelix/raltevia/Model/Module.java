/*
 * Plain data holder with public fields for one content module; nothing is initialised, so strings
 * start null and ints start 0.
 */
package com.qualelix.raltevia.Model;

public class Module {
    public String modname;
    public String type;
    public String modicon;
    public String content_json;
    public int isVisible;
    public String module_json;
    public String summary;
    public String moduleName;
    public String prod_id;
    public String Fileurl;
    public String AutoLoginLMSUrl;
    public int fileId;
}

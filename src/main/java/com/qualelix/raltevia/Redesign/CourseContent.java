/*
 * Holds one course content record as a mutable bean: ids for the content, module, file, course,
 * user, university and batch, display text and links, and progress values such as scroll position,
 * video time, hit count and a timestamp. Each field has a plain getter and setter that store and
 * return the value as given. None of them checks, copies or derives anything, so callers own any
 * validation and any consistency between fields.
 */
package com.qualelix.raltevia.Redesign;

public class CourseContent {
        private int contentId;
        private int moduleId;
        private int fileId;
        private int scrollPosition;
        /**
         * CourseID is kept as a String while contentId, moduleId and fileId are ints, so comparing
         * it with an int id needs a parse first.
         */
        private String CourseID;
        private String CourseType;
        private int uni_user_id;
        private int university_id;
        private int hitCount;
        private long timeStamp;
        /**
         * visible, uploaded and read are plain ints rather than booleans, so their setters accept
         * any int value and nothing here limits them to 0 and 1.
         */
        private int visible;
        private int uploaded;
        private String name;
        private String description;
        private String fileType;
        private String url;
        private String autoLoginURL;
        private int read;
        /**
         * This is the only field with an explicit initializer. An unset video time reads 0, like
         * the other numeric fields do by Java default, while the unset String fields read null.
         */
        private long videoTime = 0;
        private int batch_id;

        public String getCourseID() {
                return CourseID;
        }

        public void setCourseID(String courseID) {
                // The parameter differs from the field only in letter case, so this assignment
                // reaches the field without needing this; setCourseType relies on the same
                // difference.
                CourseID = courseID;
        }

        public int getContentId() {
                return contentId;
        }

        public void setContentId(int contentId) {
                this.contentId = contentId;
        }

        public int getModuleId() {
                return moduleId;
        }

        public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
        }

        public int getFileId() {
                return fileId;
        }

        public void setFileId(int fileId) {
                this.fileId = fileId;
        }

        public long getVideoTime() {
                return videoTime;
        }

        public void setVideoTime(long videoTime) {
                this.videoTime = videoTime;
        }

        public int getScrollPosition() {
                return scrollPosition;
        }

        public void setScrollPosition(int scrollPosition) {
                this.scrollPosition = scrollPosition;
        }

        public int getHitCount() {
                return hitCount;
        }

        public void setHitCount(int hitCount) {
                this.hitCount = hitCount;
        }

        public long getTimeStamp() {
                return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
        }

        public int getVisible() {
                return visible;
        }

        public void setVisible(int visible) {
                this.visible = visible;
        }

        public int getUploaded() {
                return uploaded;
        }

        public void setUploaded(int uploaded) {
                this.uploaded = uploaded;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getDescription() {
                return description;
        }

        public void setDescription(String description) {
                this.description = description;
        }

        public String getFileType() {
                return fileType;
        }

        public void setFileType(String fileType) {
                this.fileType = fileType;
        }

        public String getUrl() {
                return url;
        }

        public void setUrl(String url) {
                this.url = url;
        }

        public String getAutoLoginURL() {
                return autoLoginURL;
        }

        public void setAutoLoginURL(String autoLoginURL) {
                this.autoLoginURL = autoLoginURL;
        }

        public int getRead() {
                return read;
        }

        public void setRead(int read) {
                this.read = read;
        }

        public int getUniversity_id() {
                return university_id;
        }

        public void setUniversity_id(int university_id) {
                this.university_id = university_id;
        }

        public int getUni_user_id() {
                return uni_user_id;
        }

        public void setUni_user_id(int uni_user_id) {
                this.uni_user_id = uni_user_id;
        }

        public String getCourseType() {
                return CourseType;
        }

        public void setCourseType(String courseType) {
                CourseType = courseType;
        }

        public int getBatch_id() {
                return batch_id;
        }

        public void setBatch_id(int batch_id) {
                this.batch_id = batch_id;
        }
}

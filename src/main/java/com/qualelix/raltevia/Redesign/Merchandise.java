/*
 * Holds one per-user record for a course file as a mutable bean: ids, file type and name, screen
 * position, video time, hit count, scores, a timestamp and an uploaded value. Every getter and
 * setter stores and returns its field as given, with no validation and no derived values.
 */
package com.qualelix.raltevia.Redesign;

public class Merchandise {
        private int primaryId;
        private int courseId;
        private int userId;
        /**
         * fileId is text here, unlike the int ids beside it, so matching it against a numeric file
         * id needs a conversion first.
         */
        private String fileId;
        private String fileType;
        private String fileName;
        private int screenPosition;
        private long videoTime;
        private int hitCount;
        private int maxScore;
        /**
         * totalScore is held as text while maxScore is an int, so comparing or summing the two
         * means parsing totalScore first. Until it is set it reads null.
         */
        private String totalScore;
        private long timeStamp;
        /**
         * uploaded is a plain int, so its setter accepts any value, and it reads 0 until set.
         */
        private int uploaded;

        public int getPrimaryId() {
                return primaryId;
        }

        public void setPrimaryId(int primaryId) {
                this.primaryId = primaryId;
        }

        public int getCourseId() {
                return courseId;
        }

        public void setCourseId(int courseId) {
                this.courseId = courseId;
        }

        public long getVideoTime() {
                return videoTime;
        }

        public void setVideoTime(long videoTime) {
                this.videoTime = videoTime;
        }

        public int getHitCount() {
                return hitCount;
        }

        public void setHitCount(int hitCount) {
                this.hitCount = hitCount;
        }

        public int getScreenPosition() {
                return screenPosition;
        }

        public void setScreenPosition(int screenPosition) {
                this.screenPosition = screenPosition;
        }

        public int getMaxScore() {
                return maxScore;
        }

        public void setMaxScore(int maxScore) {
                this.maxScore = maxScore;
        }

        public long getTimeStamp() {
                return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
        }

        public int getUploaded() {
                return uploaded;
        }

        public void setUploaded(int uploaded) {
                this.uploaded = uploaded;
        }

        public int getUserId() {
                return userId;
        }

        public void setUserId(int userId) {
                this.userId = userId;
        }

        public String getFileId() {
                return fileId;
        }

        public void setFileId(String fileId) {
                this.fileId = fileId;
        }

        public String getFileType() {
                return fileType;
        }

        public void setFileType(String fileType) {
                this.fileType = fileType;
        }

        public String getFileName() {
                return fileName;
        }

        public void setFileName(String fileName) {
                this.fileName = fileName;
        }

        public String getTotalScore() {
                return totalScore;
        }

        public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
        }
}

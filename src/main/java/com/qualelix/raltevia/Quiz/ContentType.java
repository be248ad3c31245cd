/*
 * Holds the integer codes for content types and maps a code to either a drawable icon or a display
 * name.
 */
package com.qualelix.raltevia.Quiz;

import com.raltevia.android.R;

public class ContentType {

    /**
     * Two groups share numbers: RATING_FEEDBACK and RESPONSE_FEEDBACK equal TEXT and HTML, so
     * callers can't tell them apart by value, and getFileNameById reads 1 as "Textual Note".
     */
    public static final int RATING_FEEDBACK = 1,
            RESPONSE_FEEDBACK = 2,
            TEXT = 1,
            HTML = 2,
            LINK = 3,
            IMAGE = 4,
            VIDEO = 5,
            FILE = 6,
            QUIZ = 7,
            FEEDBACK = 8,
            OTHER = 55;

    public static int getImageResourceByFileTypeId(int contentType) {
        // Only VIDEO and QUIZ get their own icon; any other code, known or not, gets the generic
        // file image.
        switch (contentType) {
            case VIDEO:
                return R.drawable.ic_content_video;

            case QUIZ:
                return R.drawable.ic_content_quiz;

            default:
                return R.drawable.ic_home_file_image;
        }
    }

    public static String getFileNameById(int fileType) {
        String fileName = "";
        switch (fileType) {
            case TEXT:
                fileName = "Textual Note";
                break;

            case FILE:
                fileName = "File";
                break;

            case HTML:
                fileName = "HTML Content";
                break;

            case LINK:
                fileName = "Link";
                break;

            case IMAGE:
                fileName = "Image";
                break;

            case VIDEO:
                fileName = "Video";
                break;

            case QUIZ:
                fileName = "Quiz/Assessment";
                break;

            case FEEDBACK:
                fileName = "Feedback";
                break;

            // Unmatched codes such as 0 or OTHER (55) land here, so the empty initial value is
            // never returned.
            default:
                fileName = "Other";
                break;
        }
        return fileName;
    }

}

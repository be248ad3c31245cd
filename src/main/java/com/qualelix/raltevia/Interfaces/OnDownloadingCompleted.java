/*
 * Callback that hands over the CourseContent whose download has completed.
 */
package com.qualelix.raltevia.Interfaces;

import com.qualelix.raltevia.Redesign.CourseContent;

public interface OnDownloadingCompleted {
    void onDownloadCompleted(CourseContent content);
}

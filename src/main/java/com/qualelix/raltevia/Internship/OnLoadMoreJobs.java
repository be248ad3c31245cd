/*
 * Callback the job list adapter uses to ask its host for the next page of jobs.
 */
package com.qualelix.raltevia.Internship;

public interface OnLoadMoreJobs {
    void loadMoreJobs();
}

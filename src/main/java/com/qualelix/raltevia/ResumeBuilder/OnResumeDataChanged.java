/*
 * Host activity holds the shared resume; fragments fetch, edit and save it.
 */
package com.qualelix.raltevia.ResumeBuilder;

import com.qualelix.raltevia.Model.ResumeData;

public interface OnResumeDataChanged {
    void saveResumeData(ResumeData resumeData);

    ResumeData getResumeData();
}

/*
 * Lets each step fragment set the host activity's toolbar title.
 */
package com.qualelix.raltevia.ResumeBuilder;

public interface OnToolbarNameChanged {
    void onToolbarNameChanged(String title);
}

/*
 * Callback telling the home screen whether to show the ELSP banner.
 */
package com.qualelix.raltevia.Interfaces;

public interface OnHomeScreenChanged {
    void showELSPBanner(boolean show);
}

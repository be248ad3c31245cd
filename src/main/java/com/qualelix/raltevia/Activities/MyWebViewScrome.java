package com.qualelix.raltevia.Activities;

import android.content.pm.ActivityInfo;
import android.webkit.WebSettings;

/**
 * A SCORM package player. SCORM pages are laid out for a wide screen, so they get the overview
 * mode, zoom controls and the landscape orientation.
 */
public class MyWebViewScrome extends MyWebView {

    @Override
    protected void configure(WebSettings settings) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}

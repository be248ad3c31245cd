package com.qualelix.raltevia.Activities;

import android.webkit.WebSettings;

/**
 * The LMS quiz page. A quiz attempt must reflect the server's state, so the page is never served
 * from the cache.
 */
public class MyWebViewQuiz extends MyWebView {

    @Override
    protected void configure(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}

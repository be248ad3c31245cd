/*
 * Process-wide single Volley request queue. getInstance creates it once from the application
 * context, so holding it does not keep an activity alive, and requests are added or cancelled by
 * tag through it.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHandler {

    private static VolleyHandler instance;
    private final RequestQueue requestQueue;

    private VolleyHandler(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot build two queues.
     */
    public static synchronized VolleyHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelRequest(String tag) {
        // A null tag is ignored, so nothing is cancelled.
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}

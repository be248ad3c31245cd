/*
 * Sends a map of form fields by POST to a given URL through the app's shared Volley queue. It
 * reports the result through the UploadInterface passed in. Callers build the object and then call
 * uploadAnalytics.
 */
package com.qualelix.raltevia.Async;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.qualelix.raltevia.Interfaces.UploadInterface;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UploadDataRequest {

    String path;
    HashMap<String,String> map;
    UploadInterface uploadInterface = null;
    Context mContext;

    public UploadDataRequest(String path, HashMap<String, String> map, Context mContext,UploadInterface uploadInterface) {
        this.mContext = mContext;
        this.path = path;
        this.map = map;
        this.uploadInterface = uploadInterface;
    }

    /**
     * POSTs the map as form fields to path. The server answers {"iserror": false, "result": 1} when it took the data;
     * anything else, or no answer, is a failed sync.
     */
    public void uploadAnalytics(){
        StringRequest request = new StringRequest(Request.Method.POST, path, response -> {
            boolean taken = false;
            try {
                JSONObject result = new JSONObject(response);
                // A body that cannot be parsed, or that lacks either key, leaves taken false and
                // is reported as a failed sync.
                taken = !result.getBoolean("iserror") && result.getInt("result") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (taken) {
                uploadInterface.onSuccessfullyUpdated();
            } else {
                uploadInterface.onSyncingFailed();
            }
        }, error -> uploadInterface.onSyncingFailed()) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends the returned map as the URL-encoded form body of the POST.
                return map;
            }
        };
        // 20-second timeout and zero retries, so each call sends the request at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(mContext).addToRequestQueue(request);
    }
}

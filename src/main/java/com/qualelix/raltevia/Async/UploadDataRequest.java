package com.qualelix.raltevia.Async;

import android.content.Context;

import com.qualelix.raltevia.Interfaces.UploadInterface;

import java.util.HashMap;

public class UploadDataRequest {

    String path;
    HashMap<String,String> map;
    UploadInterface uploadInterface = null;
    Context mContext;

    /**
     * Stores the references as given. Nothing is sent when the object is constructed.
     */
    public UploadDataRequest(String path, HashMap<String, String> map, Context mContext,UploadInterface uploadInterface) {
        this.mContext = mContext;
        this.path = path;
        this.map = map;
        this.uploadInterface = uploadInterface;
    }

    public void uploadAnalytics(){
    }
}

/*
 * Started service that acts on one file path from its intent extras and then stops itself. When
 * the "DeleteVideo" flag is true, an existing file at "Path" is deleted; otherwise
 * Model.replaceHeader is run on it. Missing extras, a missing path or a file that does not exist
 * lead straight to stopSelf.
 */
package com.qualelix.raltevia.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.qualelix.raltevia.Utilities.Model;

import java.io.File;

public class ClearContentService extends Service {

    public ClearContentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            String path = bundle.getString("Path");
            // getBoolean returns false when the key is absent, so the replaceHeader branch is the
            // default.
            boolean isVideo = bundle.getBoolean("DeleteVideo");
            if(path!=null) {
                File file = new File(path);
                if(file.exists()) {
                    if(isVideo) {
                        file.delete();
                    }else {
                        Model.replaceHeader(ClearContentService.this, path);
                    }
                }
            }
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}

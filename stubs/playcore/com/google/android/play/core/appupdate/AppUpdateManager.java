// Stand-in for Play Core's AppUpdateManager: an app store that has no newer version, so it answers
// UPDATE_NOT_AVAILABLE (on the main looper), starts no update flow and has nothing to install.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final AppUpdateInfo info = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN);
        return new Task<AppUpdateInfo>() {
            @Override
            public Task<AppUpdateInfo> addOnSuccessListener(OnSuccessListener<? super AppUpdateInfo> listener) {
                handler.post(() -> listener.onSuccess(info));
                return this;
            }
        };
    }

    /** Returns whether an update flow started: none does, as no update type is allowed without an update. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return info.isUpdateTypeAllowed(appUpdateType);
    }

    /** Nothing is ever downloaded here, so there is nothing to install. */
    public void completeUpdate() {
    }

    /** No install ever runs here, so no listener is kept to be removed. */
    public void unregisterListener(InstallStateUpdatedListener listener) {
    }
}

// Stand-in for the Zoom SDK's meeting service (us.zoom.sdk); the real SDK is a host program that is not rebuilt here.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZoomSDK {

    private static ZoomSDK instance;
    private boolean initialized;
    private MeetingService meetingService;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a non-empty domain is checked here; the real SDK also needs valid app
            // credentials or a token.
            initialized = params != null && params.domain != null && !params.domain.isEmpty();
            if (listener != null) {
                listener.onZoomSDKInitializeResult(initialized ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        if (!initialized) {
            return null;
        }
        if (meetingService == null) {
            meetingService = new MeetingService();
        }
        return meetingService;
    }
}

// Stand-in for the Zoom SDK's meeting service (us.zoom.sdk); the real SDK is a host program that is not rebuilt here.
package us.zoom.sdk;

public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
    int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
}

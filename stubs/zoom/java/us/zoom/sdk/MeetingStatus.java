// Stand-in for the Zoom SDK's meeting service (us.zoom.sdk); the real SDK is a host program that is not rebuilt here.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_DISCONNECTING,
    MEETING_STATUS_FAILED
}

// Stand-in for the Zoom SDK's meeting service (us.zoom.sdk); the real SDK is a host program that is not rebuilt here.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}

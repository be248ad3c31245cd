// Stand-in for the Zoom SDK's meeting service (us.zoom.sdk); the real SDK is a host program that is not rebuilt here.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Joins one meeting at a time: a meeting number of digits connects and enters the meeting, any
 * other number fails with MEETING_ERROR_INCORRECT_MEETING_NUMBER. Status changes reach the
 * listeners on the main thread.
 */
public class MeetingService {

    private final ArrayList<MeetingServiceListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;

    MeetingService() {
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (context == null || params == null || params.meetingNo == null || params.meetingNo.trim().isEmpty()
                || params.displayName == null) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        String number = params.meetingNo.replace(" ", "");
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        if (number.matches("[0-9]{9,11}")) {
            setStatus(MeetingStatus.MEETING_STATUS_INMEETING, MeetingError.MEETING_ERROR_SUCCESS);
        } else {
            setStatus(MeetingStatus.MEETING_STATUS_FAILED, MeetingError.MEETING_ERROR_INCORRECT_MEETING_NUMBER);
            setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
        }
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
    }

    private void setStatus(MeetingStatus newStatus, int errorCode) {
        status = newStatus;
        handler.post(() -> {
            for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                listener.onMeetingStatusChanged(newStatus, errorCode, 0);
            }
        });
    }
}

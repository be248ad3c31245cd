/*
 * Reads the meeting extras, initializes the Zoom SDK if needed, and joins once the SDK is ready,
 * either at once or from onZoomSDKInitializeResult. The activity registers itself as the meeting
 * listener, and status changes update the status text and the joined flag. That flag decides
 * whether Leave exits the meeting or just closes the screen, and whether an idle status closes the
 * screen. onDestroy removes the listener and leaves any meeting still joined.
 */
package com.qualelix.raltevia.ZoomVideoLive;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Utilities.Model;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Joins the Zoom meeting of a live session (extras MEETING_ID, Zoom_ID, password) through the
 * Zoom SDK and shows the meeting status until the user leaves.
 */
public class MainActivity extends AppCompatActivity implements ZoomSDKInitializeListener, MeetingServiceListener {

    String meetingId, zoomId, password;
    CustomTextView tv_status;
    MeetingService meetingService;
    /**
     * Set only when the status reaches INMEETING and never cleared here.
     */
    boolean joined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_meeting);
        meetingId = getIntent().getStringExtra("MEETING_ID");
        zoomId = getIntent().getStringExtra("Zoom_ID");
        password = getIntent().getStringExtra("password");

        CustomTextView tv_title = findViewById(R.id.tv_zoom_title);
        // The title shows both extras, but only meetingId is used as the meeting number when
        // joining.
        tv_title.setText("Session " + zoomId + " - Meeting ID : " + meetingId);
        tv_status = findViewById(R.id.tv_zoom_status);
        tv_status.setText(R.string.zoom_connecting);
        findViewById(R.id.bt_zoom_leave).setOnClickListener(v -> {
            // Before joining there is no meeting to leave, so Leave just closes the screen. After
            // joining, leaving triggers IDLE, which then closes it.
            if (meetingService != null && joined) {
                meetingService.leaveCurrentMeeting(false);
            } else {
                finish();
            }
        });

        ZoomSDK sdk = ZoomSDK.getInstance();
        // If an earlier visit already initialized the SDK, initialization is skipped and the join
        // starts at once.
        if (sdk.isInitialized()) {
            joinMeeting();
        } else {
            ZoomSDKInitParams params = new ZoomSDKInitParams();
            params.domain = "zoom.us";
            // This activity is passed as the init listener, so the result arrives in
            // onZoomSDKInitializeResult.
            sdk.initialize(this, this, params);
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
            joinMeeting();
        } else {
            meetingFailed();
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {
    }

    private void joinMeeting() {
        meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService == null) {
            meetingFailed();
            return;
        }
        meetingService.addListener(this);
        JoinMeetingParams params = new JoinMeetingParams();
        // Comes from the static names in Model, so it is empty if they were never set.
        params.displayName = Model.getFullName();
        params.meetingNo = meetingId;
        params.password = password;
        // Only a failure to start the join is handled here; later failures arrive as
        // MEETING_STATUS_FAILED.
        if (meetingService.joinMeetingWithParams(this, params, new JoinMeetingOptions()) != MeetingError.MEETING_ERROR_SUCCESS) {
            meetingFailed();
        }
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        switch (meetingStatus) {
            case MEETING_STATUS_CONNECTING:
                tv_status.setText(R.string.zoom_connecting);
                break;
            case MEETING_STATUS_INMEETING:
                joined = true;
                tv_status.setText(R.string.streaming_live);
                break;
            case MEETING_STATUS_FAILED:
                meetingFailed();
                break;
            case MEETING_STATUS_IDLE:
                // IDLE also occurs before joining. Only after a join does it mean the meeting has
                // ended, so only then does the screen close.
                if (joined) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void meetingFailed() {
        // On failure the screen stays open with the message shown, and Leave then just closes it.
        tv_status.setText(R.string.zoom_unable_to_join);
        Toast.makeText(this, R.string.zoom_unable_to_join, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (meetingService != null) {
            // The listener is removed first, so no later status callbacks reach the destroyed
            // activity.
            meetingService.removeListener(this);
            if (joined) {
                meetingService.leaveCurrentMeeting(false);
            }
        }
        super.onDestroy();
    }
}

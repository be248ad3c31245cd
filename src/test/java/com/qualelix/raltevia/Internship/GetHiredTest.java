package com.qualelix.raltevia.Internship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.RecommendedYoutubePlayer;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Get-hired hub: terms, recommended jobs, job-seeking status, call back and the videos. */
@RunWith(RobolectricTestRunner.class)
public class GetHiredTest extends PlacementBase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void termsNeedBothBoxesThenTheHubOpens() {
        home("9876543210", true);
        click(R.id.home_hire);
        assertTrue(shown() instanceof Fragment_TNC);
        ((CompoundButton) view(R.id.cb_placement_1)).setChecked(true);
        click(R.id.bt_placement_enrol);
        assertEquals(drawer.getString(R.string.check_our_terms), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof Fragment_TNC);

        ((CompoundButton) view(R.id.cb_placement_2)).setChecked(true);
        click(R.id.bt_placement_enrol);
        assertTrue(shown() instanceof Fragment_GetHired);
        assertFalse(drawer.getSharedPreferences("user_data", Context.MODE_PRIVATE)
                .getBoolean("show_elsp_terms_conditions_1001", true));
    }

    @Test
    public void hubShowsStatusAndRecommendedJobsAndRefreshes() throws Exception {
        hub("9876543210", false);
        idleUntil(() -> text(R.id.tv_get_hired_user_name).equals("Asha Verma"));
        assertEquals("Looking for a job", text(R.id.tv_get_hired_job_status_name));
        int banner = ((ColorDrawable) view(R.id.linear_layout_get_hired_job_status).getBackground()).getColor();
        assertTrue(Color.red(banner) > Color.green(banner) && Color.green(banner) > Color.blue(banner));   // orange
        assertEquals("94%", text(R.id.tv_get_hired_complete_profile_percentage));   // 18 of the 19 fields
        GetHiredJobsAdapter jobs = (GetHiredJobsAdapter) ((RecyclerView) view(R.id.jobs_list_recyclerView)).getAdapter();
        assertEquals(6, jobs.getItemCount());                                          // 5 jobs and "view more"
        assertEquals("J101", jobs.jobsList.get(0).getId());
        assertEquals("J114", jobs.jobsList.get(3).getId());                           // a telecaller in Pune
        assertEquals(2, jobs.getItemViewType(5));

        backend.seed("jobs").getJSONObject("profiles").getJSONObject("1001").put("preferredjobs", "21");
        refresh();
        idleUntil(() -> "Sales Executive".equals(jobs.jobsList.get(0).getReqDesignation()));
        assertEquals("J102", jobs.jobsList.get(0).getId());
        assertTrue(drawer.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("LoadedJobs", "").contains("J102"));
    }

    @Test
    public void jobSeekingStatusChanges() throws Exception {
        hub("9876543210", false);
        idleUntil(() -> text(R.id.tv_get_hired_job_status_name).equals("Looking for a job"));
        click(R.id.linear_layout_get_hired_job_status);
        AlertDialog flags = (AlertDialog) dialog();
        flags.findViewById(R.id.ll_inflate_job_flag_do_not_need_job).performClick();
        flags.findViewById(R.id.ll_inflate_job_flag_job_six_month).performClick();
        flags.findViewById(R.id.ctv_inflate_job_flag_ok).performClick();
        idleUntil(() -> "Status changed to: Not looking for 6 months".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, backend.seed("jobs").getJSONObject("jobStatus").getInt("1001"));
        assertEquals(drawer.getString(R.string.not_need_job_six_months), text(R.id.tv_get_hired_job_status_name));
    }

    @Test
    public void callBackIsRequestedOnce() throws Exception {
        hub("9876543210", true);
        for (String answer : new String[]{"A recruitment counsellor will call you on 9876543210.",
                "Your call back request is already registered."}) {
            click(R.id.contact_counsellor_layout);
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void recommendedAndInterviewVideosPlay() throws Exception {
        hub("9876543210", false);
        idleUntil(() -> text(R.id.tv_get_hired_video_title).equals("Writing a resume that gets read"));
        assertEquals("07:45", text(R.id.tv_get_hired_video_duration));
        click(R.id.img_get_hired_play);
        Intent play = nextStarted();
        assertEquals(RecommendedYoutubePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=rsmTips01", play.getStringExtra("video_id"));
        int toasts = ShadowToast.shownToastCount();
        Activity player = Robolectric.buildActivity(RecommendedYoutubePlayer.class, play).setup().get();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());                          // no player error
        assertFalse(player.isFinishing());

        click(R.id.prepare_interview_layout);
        RecyclerView videos = view(R.id.interview_videos_recycle_view);
        assertEquals(3, videos.getAdapter().getItemCount());
        row(videos, 1).findViewById(R.id.relativeLayout).performClick();
        assertEquals("interview_02", shadowOf(drawer).getNextStartedActivity().getStringExtra("video_id"));
    }
}

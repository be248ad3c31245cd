/*
 * Exercises the Get-hired hub shown in the drawer activity, from its terms gate through the hub's
 * contents and the screens it opens. Each test starts from hub() or home() with a mobile number
 * and a flag, then acts through clicks and dialogs. Before asserting, it waits with idleUntil for
 * background loads to finish. It then checks views, toasts, started intents, the user_data
 * preferences or the backend's seeded data. Several checks depend on data seeded for user 1001,
 * such as the status, the recommended job order and the video list.
 */
package com.qualelix.raltevia.Internship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.RecommendedYoutubePlayer;
import com.qualelix.raltevia.ResumeBuilder.ResumeActivity;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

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
        // The hub button first shows the terms screen; ticking only the first box keeps that
        // screen and shows the check-our-terms toast.
        assertTrue(shown() instanceof Fragment_TNC);
        ((CompoundButton) view(R.id.cb_placement_1)).setChecked(true);
        click(R.id.bt_placement_enrol);
        assertEquals(drawer.getString(R.string.check_our_terms), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof Fragment_TNC);

        ((CompoundButton) view(R.id.cb_placement_2)).setChecked(true);
        click(R.id.bt_placement_enrol);
        assertTrue(shown() instanceof Fragment_GetHired);
        // Accepting both boxes records, under a key that ends in the user id 1001, that the terms
        // need not be shown again; the default of true means false proves the value was written.
        assertFalse(drawer.getSharedPreferences("user_data", Context.MODE_PRIVATE)
                .getBoolean("show_elsp_terms_conditions_1001", true));
    }

    @Test
    public void hubShowsStatusAndRecommendedJobsAndRefreshes() throws Exception {
        hub("9876543210", false);
        idleUntil(() -> text(R.id.tv_get_hired_user_name).equals("Asha Verma"));
        assertEquals("Looking for a job", text(R.id.tv_get_hired_job_status_name));
        int banner = ((ColorDrawable) view(R.id.linear_layout_get_hired_job_status).getBackground()).getColor();
        // The banner colour is checked by channel order, red above green above blue, rather than
        // by an exact value.
        assertTrue(Color.red(banner) > Color.green(banner) && Color.green(banner) > Color.blue(banner));   // orange
        // 18 of 19 is 94.7%, yet 94% is shown, so the percentage is cut down rather than rounded.
        assertEquals("94%", text(R.id.tv_get_hired_complete_profile_percentage));   // 18 of the 19 fields
        GetHiredJobsAdapter jobs = (GetHiredJobsAdapter) ((RecyclerView) view(R.id.jobs_list_recyclerView)).getAdapter();
        // View type 2 marks the trailing view-more row at position 5, after the five job rows.
        assertEquals(6, jobs.getItemCount());                                          // 5 jobs and "view more"
        assertEquals("J101", jobs.jobsList.get(0).getId());
        assertEquals("J114", jobs.jobsList.get(3).getId());                           // a telecaller in Pune
        assertEquals(2, jobs.getItemViewType(5));

        // Setting the seeded profile's preferred jobs to 21 and refreshing reorders the list so
        // J102, a Sales Executive post, comes first, and the loaded job ids are cached in
        // preferences under LoadedJobs.
        backend.seed("jobs").getJSONObject("profiles").getJSONObject("1001").put("preferredjobs", "21");
        refresh();
        idleUntil(() -> "Sales Executive".equals(jobs.jobsList.get(0).getReqDesignation()));
        assertEquals("J102", jobs.jobsList.get(0).getId());
        assertTrue(drawer.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("LoadedJobs", "").contains("J102"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoKeepsItsProportionsWhenScaled() throws Exception {
        hub("9876543210", false);
        click(R.id.iv_home_profile_camera);
        // The camera icon starts an activity for a result, and its intent is answered below with
        // the saved file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(drawer).getNextStartedActivityForResult();
        File photo = new File(drawer.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 700x600 PNG comes back as 480x411, so the width is capped at 480 and the height
            // scaled by the same factor: 600 × 480 / 700 = 411.4, cut to 411.
            Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(drawer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done once the home seed's pictures hold an entry for 1001, stored as
        // Base64 JPEG text.
        idleUntil(() -> backend.seed("home").optJSONObject("pictures").has("1001"));
        byte[] jpeg = Base64.decode(backend.seed("home").getJSONObject("pictures").getString("1001"), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(480, uploaded.getWidth());
        assertEquals(411, uploaded.getHeight());
    }

    @Test
    public void aResumeFolderThatCannotBeListedLeadsToTheBuilder() throws Exception {
        File resumes = new File(Environment.getExternalStorageDirectory(), "Resume");
        resumes.getParentFile().mkdirs();
        assertTrue(resumes.createNewFile());                                          // there, but listed as null
        hub("9876543210", false);
        // With that listing, the hub still offers to build a resume, and the click starts
        // ResumeActivity.
        assertEquals(drawer.getString(R.string.build_resume), text(R.id.tv_get_hired_build_resume));
        click(R.id.resume_builder_layout);
        assertEquals(ResumeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void jobSeekingStatusChanges() throws Exception {
        hub("9876543210", false);
        idleUntil(() -> text(R.id.tv_get_hired_job_status_name).equals("Looking for a job"));
        click(R.id.linear_layout_get_hired_job_status);
        AlertDialog flags = (AlertDialog) dialog();
        // Choosing do-not-need-job, then six months, then OK stores status 4 for user 1001 and
        // changes the hub's label to the six-month text.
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
        // The same button is pressed and confirmed twice; the first request is accepted and names
        // the user's number, and the second is answered as already registered.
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
        // The recommended video's extra carries a full watch URL, while the interview videos below
        // pass a bare id such as interview_02.
        assertEquals("https://www.youtube.com/watch?v=rsmTips01", play.getStringExtra("video_id"));
        // The toast count is taken before the player starts, so any error toast shown during its
        // setup would raise it; the player also has to stay open.
        int toasts = ShadowToast.shownToastCount();
        Activity player = Robolectric.buildActivity(RecommendedYoutubePlayer.class, play).setup().get();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());                          // no player error
        assertFalse(player.isFinishing());

        click(R.id.prepare_interview_layout);
        RecyclerView videos = view(R.id.interview_videos_recycle_view);
        // Three interview videos are listed, and clicking the second row's layout starts a player
        // with that row's id.
        assertEquals(3, videos.getAdapter().getItemCount());
        row(videos, 1).findViewById(R.id.relativeLayout).performClick();
        assertEquals("interview_02", shadowOf(drawer).getNextStartedActivity().getStringExtra("video_id"));
    }
}

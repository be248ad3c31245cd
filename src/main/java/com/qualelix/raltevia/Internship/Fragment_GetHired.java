/*
 * Runs a job-seeking dashboard screen. It shows the user's job-search status, profile completion,
 * one recommended video and a horizontal list of recommended jobs, and links to the resume,
 * counselling, interview-preparation and job-search screens. onViewCreated binds the views and
 * first paints values cached in the "user_data" preferences. It then starts Volley requests whose
 * callbacks overwrite those views and write fresh values back to the same preferences. The job
 * list is served from the "LoadedJobs" cache and then replaced by the network response, and both
 * paths go through parseResponse. The status dialog, customListener and selectDrawable share the
 * dialog's chip fields, which exist only after showJobStatusAlertBox has inflated them.
 */
package com.qualelix.raltevia.Internship;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.Activities.RecommendedYoutubePlayer;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Interfaces.OnDrawerItemSwitched;
import com.qualelix.raltevia.Model.Job;
import com.qualelix.raltevia.Model.RecommendedVideos;
import com.qualelix.raltevia.ResumeBuilder.ResumeActivity;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_GetHired extends Fragment implements View.OnClickListener {
    /**
     * Equals the simple class name "Fragment_GetHired", so it matches both the video request tag
     * and the literal "Fragment_GetHired" tags used by the status and callback requests.
     */
    private static final String TAG = Fragment_GetHired.class.getSimpleName();
    /**
     * Static, so it is shared by every instance in the process. Once one profile download has
     * finished (onPostExecute), later instances of this screen skip the download and rely on the
     * locally saved file.
     */
    private static boolean avoidCheckingProfilePic = false;
    SnapHelper snapHelper;
    RecyclerView jobs_list_recyclerView;
    LinearLayout resume_builder_layout, contact_counsellor_layout, prepare_interview_layout;
    ProgressBar get_hired_progressBar;
    LinearLayout tv_view_get_hired_applied_jobs, tv_view_get_hired_view_all_jobs;
    RelativeLayout img_gte_hired_video_thumbnail_card_relative_layout;
    AlertDialog alertDialog;
    CustomTextView tv_get_hired_complete_profile_percentage, tv_get_hired_job_status_name, tv_get_hired_build_resume, ctv_inflate_job_flag_do_not_need_job, ctv_inflate_job_flag_do_not_need_job_six_month, ctv_inflate_job_flag_do_not_need_job_three_month, ctv_inflate_job_flag_looking, ctv_inflate_job_flag_urgent, ctv_inflate_job_flag_do_not_need_job_nine_month;
    SharedPreferences sp;
    /**
     * resumeFolderPath is set in onViewCreated and read again by the resume click handler.
     * stringResponse holds the last raw job-list JSON. selectedStatusName is the long label shown
     * in the header after the dialog's OK.
     */
    String resumeFolderPath = "", stringResponse = "", selectedStatusName = "";
    CustomTextView tv_get_hired_user_name, tv_get_hired_video_duration, tv_get_hired_complete_your_profile, tv_get_hired_video_title, tv_get_hired_user_university;
    private ArrayList<Job> jobArrayList;
    private GetHiredJobsAdapter adapter;
    private ArrayList<RecommendedVideos> recommendedVideos;
    View view, divider_linearLayout_job_flag_status;
    AppCompatImageView img_get_hired_video_thumbnail;
    /**
     * Colour of the chip chosen last in the status dialog, recorded by selectDrawable and applied
     * to the header background when OK is pressed.
     */
    int statusColor;
    /**
     * Status id of the chip chosen last: 1 urgent, 2 looking, 3 to 5 the three "not needed"
     * periods. The dialog seeds it from preferences and the OK handler requires it to be above
     * zero.
     */
    private int selectedStatusId = 0;
    LinearLayout linearLayout_do_not_need_job_times;
    ProgressBar progressBar_complete_profile;
    CircleImageView img_get_hired_play, img_get_hired_user_image, iv_home_profile_camera;
    LinearLayout linear_layout_get_hired_job_status;
    private SQLiteHandler dbHandler;
    /**
     * Request code that onActivityResult matches to recognise the result of the image chooser
     * started from the camera icon.
     */
    public final int CHOOSE_PROFILE = 107;
    /**
     * Serves only the views inside the status dialog. Every chip branch calls selectDrawable,
     * which writes the choice to preferences straight away. The discard branch only dismisses the
     * dialog, so the stored id keeps the chip that was tapped last.
     */
    private View.OnClickListener customListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_inflate_job_flag_urgent_job:
                    selectedStatusId = 1;
                    selectDrawable(ctv_inflate_job_flag_urgent, getResources().getColor(R.color.red), View.GONE, selectedStatusId + "", getActivity().getString(R.string.urgent));
                    selectedStatusName = getActivity().getString(R.string.Urgently_looking_for_job);
                    break;

                case R.id.ll_inflate_job_flag_looking_job:
                    selectedStatusId = 2;
                    selectDrawable(ctv_inflate_job_flag_looking, getResources().getColor(R.color.orange), View.GONE, selectedStatusId + "", getActivity().getString(R.string.looking));
                    selectedStatusName = getActivity().getString(R.string.looking_for_job);
                    break;

                // The parent "do not need" chip also uses id 3 and passes VISIBLE, which reveals
                // the row of period chips and its divider so the user can refine the choice to 4
                // or 5.
                case R.id.ll_inflate_job_flag_do_not_need_job:
                    selectedStatusId = 3;
                    selectDrawable(ctv_inflate_job_flag_do_not_need_job, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getActivity().getString(R.string.looking));
                    selectedStatusName = getActivity().getString(R.string.not_need_job_for_three_months);
                    break;

                case R.id.ctv_inflate_job_flag_discard:
                    alertDialog.dismiss();
                    break;

                // The chosen status is pushed to the server and painted into the header without
                // waiting for the reply, so the header can show a status the server has not yet
                // accepted.
                case R.id.ctv_inflate_job_flag_ok:
                    if (Model.isConnectedToInternet(Fragment_GetHired.this.getActivity(), true)) {
                        if (selectedStatusId > 0) {
                            setJobStatus(selectedStatusId);
                            linear_layout_get_hired_job_status.setBackgroundColor(statusColor);
                            tv_get_hired_job_status_name.setText(selectedStatusName);
                            alertDialog.dismiss();

                        } else {
                            Toast.makeText(Fragment_GetHired.this.getActivity(), R.string.select_Job_status, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // The period chips reuse ids 3, 4 and 5 and keep the sub-row visible, so switching
                // between periods does not collapse it.
                case R.id.ll_inflate_job_flag_job_time:
                    selectedStatusId = 3;
                    selectDrawable(ctv_inflate_job_flag_do_not_need_job_three_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getString(R.string.not_for_three_months));
                    selectedStatusName = getActivity().getString(R.string.not_need_job_for_three_months);
                    break;
                case R.id.ll_inflate_job_flag_job_six_month:
                    selectedStatusId = 4;
                    selectDrawable(ctv_inflate_job_flag_do_not_need_job_six_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getString(R.string.not_for_six_months));
                    selectedStatusName = getActivity().getString(R.string.not_need_job_six_months);
                    break;
                case R.id.ll_inflate_job_flag_job_nine_month:
                    selectedStatusId = 5;
                    selectDrawable(ctv_inflate_job_flag_do_not_need_job_nine_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getString(R.string.not_for_twelve_months));
                    selectedStatusName = getActivity().getString(R.string.not_need_job_twelve_months);
                    break;
            }
        }
    };

    /**
     * Saves the last raw job-list JSON into the bundle under "Response".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Response", stringResponse);
    }

    public Fragment_GetHired() {
        // Required empty public constructor
    }

    /**
     * Relies on the host activity implementing OnDrawerItemSwitched, because the cast fails
     * otherwise. It also sets the static drawer header text before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_get_hired, container, false);
        DrawerActivity.header.setText(R.string.get_hired);
        ((OnDrawerItemSwitched)getActivity()).onDrawerItemSwitched(2);
        // Makes the framework call onCreateOptionsMenu, which adds the Refresh action.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Order matters here. Views and preferences are bound first, then the adapter is attached to
     * an empty list, then cached status, name and percentage are painted, and only then are
     * network requests started, so their callbacks always find initialised fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jobs_list_recyclerView = view.findViewById(R.id.jobs_list_recyclerView);
        // Snaps the horizontal job list so that one card settles in view after a fling.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(jobs_list_recyclerView);
        sp = getActivity().getSharedPreferences("user_data", getActivity().MODE_PRIVATE);
        resume_builder_layout = view.findViewById(R.id.resume_builder_layout);
        contact_counsellor_layout = view.findViewById(R.id.contact_counsellor_layout);
        prepare_interview_layout = view.findViewById(R.id.prepare_interview_layout);
        get_hired_progressBar = view.findViewById(R.id.get_hired_progressBar);
        tv_get_hired_user_name = view.findViewById(R.id.tv_get_hired_user_name);
        tv_get_hired_video_duration = view.findViewById(R.id.tv_get_hired_video_duration);
        tv_view_get_hired_view_all_jobs = view.findViewById(R.id.tv_view_get_hired_view_all_jobs);
        tv_view_get_hired_applied_jobs = view.findViewById(R.id.tv_view_get_hired_applied_jobs);
        img_gte_hired_video_thumbnail_card_relative_layout = view.findViewById(R.id.img_gte_hired_video_thumbnail_card_relative_layout);
        tv_get_hired_video_title = view.findViewById(R.id.tv_get_hired_video_title);
        tv_get_hired_complete_your_profile = view.findViewById(R.id.tv_get_hired_complete_your_profile);
        tv_get_hired_complete_profile_percentage = view.findViewById(R.id.tv_get_hired_complete_profile_percentage);
        tv_get_hired_job_status_name = view.findViewById(R.id.tv_get_hired_job_status_name);
        tv_get_hired_build_resume = view.findViewById(R.id.tv_get_hired_build_resume);
        linear_layout_get_hired_job_status = view.findViewById(R.id.linear_layout_get_hired_job_status);
        img_get_hired_video_thumbnail = view.findViewById(R.id.img_get_hired_video_thumbnail);
        img_get_hired_play = view.findViewById(R.id.img_get_hired_play);
        tv_get_hired_user_university = view.findViewById(R.id.tv_get_hired_user_university);
        img_get_hired_user_image = view.findViewById(R.id.img_get_hired_user_image);
        iv_home_profile_camera = view.findViewById(R.id.iv_home_profile_camera);
        progressBar_complete_profile = view.findViewById(R.id.progressBar_complete_profile);
        resume_builder_layout.setOnClickListener(this);
        tv_view_get_hired_applied_jobs.setOnClickListener(this);
        contact_counsellor_layout.setOnClickListener(this);
        prepare_interview_layout.setOnClickListener(this);
        img_get_hired_play.setOnClickListener(this);
        tv_get_hired_complete_your_profile.setOnClickListener(this);
        iv_home_profile_camera.setOnClickListener(this);
        linear_layout_get_hired_job_status.setOnClickListener(this);
        tv_view_get_hired_view_all_jobs.setOnClickListener(this);

        // The video card stays hidden unless the device is online, since its content only comes
        // from the network.
        img_gte_hired_video_thumbnail_card_relative_layout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        jobs_list_recyclerView.setLayoutManager(layoutManager);
        jobArrayList = new ArrayList<>();
        recommendedVideos = new ArrayList<>();
        dbHandler = new SQLiteHandler(getActivity());

        // The adapter holds jobArrayList itself, so every later clear or add on that list must be
        // followed by notifyDataSetChanged for the cards to update.
        adapter = new GetHiredJobsAdapter(getActivity(), jobArrayList);
        jobs_list_recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Paints the status saved by an earlier run before the server answers. An empty or unknown
        // id leaves the layout's default appearance. Ids 3 to 5 use gray here, while getJobStatus
        // uses black for them.
        switch (sp.getString("job_status_id", "")) {
            case "1":

                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.red));
                tv_get_hired_job_status_name.setText(R.string.Urgently_looking_for_job);
                break;
            case "2":

                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.orange));
                tv_get_hired_job_status_name.setText(R.string.looking_for_job);
                break;
            case "3":
                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_get_hired_job_status_name.setText(R.string.not_need_job_for_three_months);
                break;
            case "4":
                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_get_hired_job_status_name.setText(R.string.not_need_job_six_months);
                break;
            case "5":
                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_get_hired_job_status_name.setText(R.string.not_need_job_twelve_months);
                break;
        }

        // Runs before the connectivity check, so the status request is queued even when offline
        // and its error is ignored.
        getJobStatus();
        if (Model.isConnectedToInternet(getActivity(), false)) {
            getRecommendedVideosToShow();
            img_gte_hired_video_thumbnail_card_relative_layout.setVisibility(View.VISIBLE);
        }
        else
            img_gte_hired_video_thumbnail_card_relative_layout.setVisibility(View.GONE);

        tv_get_hired_user_name.setText(sp.getString("fullName", ""));
        // Shows the percentage saved by the last getJobStatus reply, with 0 shown when nothing has
        // been saved yet.
        tv_get_hired_complete_profile_percentage.setText(sp.getInt("percent", 0) + "%");
        progressBar_complete_profile.setProgress(sp.getInt("percent", 0));

        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press triggers one replacement with the home
                // screen. Returning true consumes the event so the activity's own back handling
                // does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment frag = new Fragment_HomeScreen();
                    Model.setFragment(getActivity(), frag, null);
                    return true;
                }
                return false;
            }
        });

        try {
            // A locally saved copy of the profile picture is shown first. The same per-user path
            // is written by savedProfilePicture after a download or a pick.
            File photo = new File(Environment.getExternalStorageDirectory() + "/.LProfile/Profile_" + Values.getUserId(getActivity()) + ".jpg");
            if (photo.exists()) {
                img_get_hired_user_image.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
            }

            String profilePicPath = sp.getString("profile_pic_path", "");
            // A remote copy is fetched only when online, not already done in this process, and a
            // remote path has been saved.
            if (Model.isConnectedToInternet(getActivity(), false) && !avoidCheckingProfilePic && profilePicPath.length() > 0) {
                new DownloadProfileAsync(profilePicPath).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resumeFolderPath = Environment.getExternalStorageDirectory().toString() + "/Resume/";
        File folder = new File(resumeFolderPath);

        if (folder.exists()) {
            // listFiles returns null when the path cannot be listed, which is treated like an
            // empty folder.
            File files[] = folder.listFiles();
            if (files == null || files.length <= 0) tv_get_hired_build_resume.setText(R.string.build_resume);
            else tv_get_hired_build_resume.setText(R.string.manage_resume);
        } else tv_get_hired_build_resume.setText(R.string.build_resume);

        // Online, refreshJobs shows any cached jobs and then requests fresh ones. Offline, the
        // list gets a single blank Job so the adapter has exactly one item to show.
        if (Model.isConnectedToInternet(getActivity(), false)) {
            refreshJobs();
        } else {
            jobArrayList.add(new Job());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for a JSON array of videos and shows one of them at random, with its title,
     * duration, thumbnail and a play action. Each element must carry id, thumbnail, link, title
     * and time as strings.
     */
    private void getRecommendedVideosToShow() {
        JsonArrayRequest videoRequest = new JsonArrayRequest(Request.Method.POST,
                "https://placement.example/JobsAPI/Jobs.svc/GetVideoURL",
                response -> {

                    // The list is rebuilt from scratch on each reply, so repeated loads do not
                    // pile up entries.
                    recommendedVideos.clear();

                    try {
                        RecommendedVideos video;
                        JSONObject object;
                        // A missing key raises JSONException, which jumps to the catch. The
                        // entries added so far stay in the list, but no video is displayed.
                        for (int i = 0; i < response.length(); i++) {
                            video = new RecommendedVideos();
                            object = response.getJSONObject(i);
                            video.setId(object.getString("id"));
                            video.setThumbnail(object.getString("thumbnail"));
                            video.setVideoId(object.getString("link"));
                            video.setTitle(object.getString("title"));
                            video.setTime(object.getString("time"));
                            recommendedVideos.add(video);
                        }

                        if(!recommendedVideos.isEmpty()) {
                            int index = 0;
                            // With n videos, nextInt(n) gives an index from 0 to n-1. For example,
                            // 3 videos give 0, 1 or 2, while a single video always uses index 0
                            // without calling Random.
                            if(recommendedVideos.size() > 1) {
                                index = new Random().nextInt(recommendedVideos.size());
                            }
                            RecommendedVideos selectedVideo = recommendedVideos.get(index);
                            tv_get_hired_video_title.setText(selectedVideo.getTitle());
                            tv_get_hired_video_duration.setText(selectedVideo.getTime());
                            Picasso.with(getActivity())
                                    .load(selectedVideo.getThumbnail())
                                    .placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fit()
                                    .priority(Picasso.Priority.HIGH)
                                    .into(img_get_hired_video_thumbnail);

                            // This replaces the fragment as the play button's click listener.
                            // Before a video loads, taps reach onClick, which has no case for that
                            // button and does nothing.
                            img_get_hired_play.setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), RecommendedYoutubePlayer.class);
                                intent.putExtra("video_id", selectedVideo.getVideoId());
                                startActivity(intent);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            // Any network or parse failure of the request itself only shows a toast. The video
            // card stays visible with its placeholder content.
            Toast.makeText(getActivity(), R.string.unable_to_load_recommended_videos_list, Toast.LENGTH_SHORT).show();
        });

        // 20-second timeout with zero retries, the same policy every request in this class uses.
        videoRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onStop find this request when the fragment stops.
        videoRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(videoRequest);
    }

    /**
     * Requests tagged with TAG, including the literal "Fragment_GetHired" ones, are handed to
     * VolleyHandler for cancellation. The job-list request uses a different tag and the upload
     * request has none, so they are not passed here.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleyHandler.getInstance(getActivity()).cancelRequest(TAG);
    }

    /**
     * Single dispatcher for the screen's tappable views, keyed by view id. Most branches that open
     * another screen first require connectivity, but the resume and camera branches do not.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With no resume folder, or an empty one, the builder opens directly. Otherwise a
            // popup offers to create a new resume or view the existing ones.
            case R.id.resume_builder_layout:
                final File folder = new File(resumeFolderPath);

                if (folder.exists()) {
                    File files[] = folder.listFiles();
                    if (files == null || files.length <= 0)
                        startActivity(new Intent(getActivity(), ResumeActivity.class));
                    else {
                        PopupMenu popup = new PopupMenu(getActivity(), tv_get_hired_build_resume, Gravity.CENTER);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.resume_popup_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.resume_popup_create:
                                        Intent intent1 = new Intent(getActivity(), ResumeActivity.class);
                                        startActivity(intent1);
                                        break;
                                    case R.id.resume_popup_view:
                                        // The folder is listed again at tap time, so files written
                                        // since the screen opened are included.
                                        final File[] lists = folder.listFiles();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        ListView mListView = new ListView(getActivity());
                                        mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                        // Each row inflates its own layout instead of reusing
                                        // convertView, and wires three actions to the file at that
                                        // position.
                                        ArrayAdapter<File> adapter = new ArrayAdapter<File>(getActivity(), android.R.layout.simple_list_item_1, lists) {
                                            @Override
                                            public View getView(final int position, View convertView, ViewGroup parent) {
                                                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View itemView = inflater.inflate(R.layout.inflate_resume_view, parent, false);
                                                CustomTextView tv_resume_name = itemView.findViewById(R.id.inflate_resume_tv_text);
                                                tv_resume_name.setText(lists[position].getName());
                                                CustomTextView tv_resume_view = itemView.findViewById(R.id.inflate_resume_tv_view);
                                                CustomTextView tv_resume_share = itemView.findViewById(R.id.inflate_resume_tv_share);

                                                tv_resume_name.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Tapping the name opens the file only when its path
                                                        // contains ".pdf". Tapping anywhere else on the row
                                                        // opens it with no such check.
                                                        if (lists[position].getAbsolutePath().contains(".pdf")) {
                                                            showPDFFile(new File(lists[position].getAbsolutePath()));
                                                        }
                                                    }
                                                });
                                                itemView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        showPDFFile(new File(lists[position].getAbsolutePath()));
                                                    }
                                                });

                                                tv_resume_share.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        shareResume(lists[position].getAbsolutePath());
                                                    }
                                                });
                                                return itemView;
                                            }
                                        };
                                        mListView.setAdapter(adapter);
                                        builder.setView(mListView);
                                        builder.setTitle(R.string.my_resume);
                                        builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), ResumeActivity.class));
                }
                break;
            case R.id.contact_counsellor_layout:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    // Eligibility comes from the local database. Eligible users get the callback
                    // request dialog, others get the dialog that leads to payment.
                    if (dbHandler.isEnrolledCourseEligibleForPlacement()) {
                        showCallbackDialog();
                    } else {
                        showNotEligible();
                    }
                }
                break;
            case R.id.prepare_interview_layout:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    Fragment fragment = new Fragment_Interview_Videos();
                    Model.setFragment(getActivity(), fragment, "Fragment_Interview_Videos");
                }
                break;

            case R.id.tv_get_hired_complete_your_profile:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    Fragment fragment1 = new Fragment_Complete_Profile();
                    Model.setFragment(getActivity(), fragment1, "Fragment_Complete_Profile");
                }
                break;

            case R.id.linear_layout_get_hired_job_status:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    showJobStatusAlertBox();
                }
                break;
            // Not gated on connectivity, because the picked image is resized and saved locally
            // before any upload is tried.
            case R.id.iv_home_profile_camera:
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                // The chosen image comes back through onActivityResult with CHOOSE_PROFILE as the
                // request code.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), CHOOSE_PROFILE);
                break;
            case R.id.tv_view_get_hired_view_all_jobs:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    Fragment fragment2 = new Fragment_Internship_Job_Search();
                    Model.setFragment(getActivity(), fragment2, "Fragment_Internship_Job_Search");
                }
                break;
            case R.id.tv_view_get_hired_applied_jobs:
                if (Model.isConnectedToInternet(getActivity(), true)) {
                    Fragment fragment3 = new Fragment_Applied_Job_Status();
                    Model.setFragment(getActivity(), fragment3, "Fragment_Applied_Job_Status");
                }
                break;
        }
    }

    /**
     * The dialog is stored in the shared alertDialog field, the same field the status dialog uses,
     * so whichever was created last is the one the status listener dismisses.
     */
    private void showNotEligible() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.job_not_eligible);
        builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Proceeding leaves this screen for the payment activity with a custom transition.
                Intent intent = new Intent(getActivity(), ELSPPaymentActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
            }
        });
        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the PDF through an ACTION_SEND intent. The authority passed to FileProvider must match
     * a provider declared in the manifest, otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private void shareResume(String pdfPath) {
        File fileToShare = new File(pdfPath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Lets the receiving app read the content URI that is attached on API 24 and above.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri pdfUri = FileProvider.getUriForFile(getActivity(), "in.ac.wbnsou.android.provider", fileToShare);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, pdfUri);
        } else {
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToShare));
        }

        getActivity().startActivity(share);
    }

    /**
     * The item's title is the only link to onOptionsItemSelected, which matches the same "Refresh"
     * string.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add("Refresh");
        item.setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Opens the PDF in an external viewer with the same API-24 content-URI split as shareResume.
     */
    private void showPDFFile(File pdfFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri pdfUri = FileProvider.getUriForFile(getActivity(), "in.ac.wbnsou.android.provider", pdfFile);
            intent.setDataAndType(pdfUri, "application/pdf");
        } else {
            Uri uri = Uri.fromFile(pdfFile);
            intent.setDataAndType(uri, "application/pdf");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no installed app can view PDFs, the exception is caught and Model.openPlayStore is
        // called with a fixed package name.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Model.openPlayStore(getActivity(), "com.google.android.apps.docs");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matching by title means this literal must stay identical to the one in
        // onCreateOptionsMenu.
        if (item.getTitle().toString().equals("Refresh")) {
            refreshJobs();
        }
        return super.onOptionsItemSelected(item);
    }

    /*Refresh the jobs in background*/
    private void refreshJobs() {
        // The cached reply from the last successful load is painted immediately. The spinner shows
        // only when there is no cache, and the fresh request always follows.
        String jobHomePageResponse = sp.getString("LoadedJobs", "");
        if (!jobHomePageResponse.isEmpty()) {
            try {
                JSONObject object = new JSONObject(jobHomePageResponse);
                parseResponse(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            get_hired_progressBar.setVisibility(View.VISIBLE);
        }
        setUpJobList();
    }

    /*Parse the json response*/
    private void parseResponse(JSONObject object) throws JSONException {
        // Rebuilds the job list from a reply object. When "Success" is true, every element of
        // AllJobData becomes a Job followed by one blank Job, so 4 jobs give 5 items. When it is
        // false, the list holds only a blank Job.
        jobArrayList.clear();
        if (object.getBoolean("Success")) {
            JSONArray array = object.getJSONArray("AllJobData");
            for (int i = 0; i < array.length(); i++) {
                Job job = new Job();
                // Every listed key must be present, because getString and getBoolean throw
                // JSONException. The throw leaves the partly rebuilt list without
                // notifyDataSetChanged being called.
                JSONObject jsonObjectchild = array.getJSONObject(i);
                job.setActive(jsonObjectchild.getString("Active"));
                job.setClientUrl(jsonObjectchild.getString("ClientUrl"));
                job.setCompanyName(jsonObjectchild.getString("CompanyName"));
                job.setExperience(jsonObjectchild.getString("Experience"));
                job.setId(jsonObjectchild.getString("JobId"));
                job.setLocationName(jsonObjectchild.getString("Location"));
                job.setPostedDate(jsonObjectchild.getString("Posted_Date"));
                job.setReqDesignation(jsonObjectchild.getString("REQ_Designation"));
                job.setReqJobDescription(jsonObjectchild.getString("REQ_Job_Description"));
                job.setDate(jsonObjectchild.getString("date"));
                job.setSkillsDesignation(jsonObjectchild.getString("SkillsDesignation"));
                job.setTypeName(jsonObjectchild.getString("TypeName"));
                job.setUrgent(jsonObjectchild.getBoolean("isUrgent"));
                // Apply type 2 marks a job already applied for and 0 one that is not.
                if (jsonObjectchild.getBoolean("Applied")) job.setApplyType(2);
                else job.setApplyType(0);
                jobArrayList.add(job);
            }
            jobArrayList.add(new Job());
        } else {
            jobArrayList.add(new Job());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the remote profile picture on a worker thread, saves it to the per-user local file
     * and shows it once finished.
     */
    public class DownloadProfileAsync extends AsyncTask<Void, Void, Bitmap> {
        String profile_url = "";

        DownloadProfileAsync(String profile_url) {
            this.profile_url = profile_url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Any failure, including a decode that returns null and then fails to save, is caught
            // here, and the result may be null.
            Bitmap profilePic = null;
            try {
                URL url = new URL(profile_url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream input = connection.getInputStream();
                profilePic = BitmapFactory.decodeStream(input);
                input.close();
                // The picture is saved from the background thread so the file is ready for the
                // next visit even if the view is gone.
                savedProfilePicture(profilePic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return profilePic;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. A null bitmap clears the image view, and the static flag is
            // set in either case, so no further download is tried in this process.
            super.onPostExecute(bitmap);
            img_get_hired_user_image.setImageBitmap(bitmap);
            avoidCheckingProfilePic = true;
        }
    }

    /**
     * Handles only the image-chooser result. The picture is decoded, scaled by resizeBitmap (which
     * also saves it locally), shown, and then uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == CHOOSE_PROFILE) {
            // Make sure the request was successful
            if (resultCode == getActivity().RESULT_OK) {
                Bitmap bitmap = null;

                // On KitKat and above the returned URI is read through the content resolver. On
                // older versions the URI path is used directly as a file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri uri = data.getData();
                    try {
                        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                        if (bitmap != null) {
                            bitmap = resizeBitmap(bitmap);
                            img_get_hired_user_image.setImageBitmap(bitmap);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    String picturePath = data.getData().getPath();
                    bitmap = BitmapFactory.decodeFile(picturePath);
                    if (bitmap != null) {
                        bitmap = resizeBitmap(bitmap);
                        img_get_hired_user_image.setImageBitmap(bitmap);
                    }
                }

                // Upload is skipped when decoding gave no bitmap. The JSON body carries the Base64
                // JPEG as ImgStr and the user id as UserId.
                if (bitmap != null) {
                    String encodedString = getBase64(bitmap);
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("ImgStr", encodedString);
                    parameters.put("UserId", Values.getUserId(getActivity()) + "");
                    uploadProfile(new JSONObject(parameters).toString());
                }
            }
        }
    }

    /**
     * Encodes the bitmap as a full-quality JPEG in Base64. On failure it returns an empty string
     * rather than throwing.
     */
    private String getBase64(Bitmap bitmap) {
        String encodedString = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so the string contains newlines.
            encodedString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Posts the picture JSON. On "Success" it removes the "profile_pic_json" preference entry and
     * shows a confirmation. Errors are ignored silently.
     */
    private void uploadProfile(String jsonString) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/university/SaveImage", jsonString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("Success")) {
                        Toast.makeText(getActivity(), R.string.picture_uploaded_successfully, Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.remove("profile_pic_json");
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Scales a bitmap so that its longer side is at most 480 pixels, keeping the aspect ratio, and
     * saves the result locally. Images already within the limit are saved and returned unchanged.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        Bitmap mBitmap = bitmap;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Portrait or square images are checked by height and landscape ones by width. For
            // example, 300x400 (width x height) passes and is returned unchanged.
            if (height >= width && height <= 480) {
                savedProfilePicture(bitmap);
                return mBitmap;
            } else if (height < width && width <= 480) {
                savedProfilePicture(bitmap);
                return mBitmap;
            }
            // Only one target is fixed here. A square image such as 600x600 takes the width branch
            // and becomes 480x480.
            int newHeight = 0, newwidth = 0;
            if (height > width) {
                newHeight = 480;
            } else {
                newwidth = 480;
            }

            // The other side follows by integer proportion. For 1200x800 (width x height),
            // newHeight = 800*480/1200 = 320. For 600x900, newwidth = 600*480/900 = 320.
            if (newHeight != 0) {
                newwidth = width * newHeight / height;
            } else {
                newHeight = height * newwidth / width;
            }

            mBitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newHeight, false);
            savedProfilePicture(mBitmap);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while saving, even after scaling, returns the original unscaled bitmap,
            // which is what the caller then shows and uploads.
            return bitmap;
        }

        return mBitmap;
    }

    /**
     * Writes the bitmap as a quality-70 JPEG to a per-user file under external storage, creating
     * the folder if needed. Errors propagate to the caller.
     */
    private void savedProfilePicture(Bitmap bitmap) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/.LProfile");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File profileFile = new File(folder.getPath() + "/Profile_" + Values.getUserId(getActivity()) + ".jpg");

        // Opened with append set to false, so each save overwrites the previous picture for this
        // user.
        FileOutputStream f_out = new FileOutputStream(profileFile, false);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, f_out);
        f_out.flush();
        f_out.close();
    }

    /*search jobs*/
    public void setUpJobList() {
        // Requests recommended jobs for the current user. A successful reply is parsed into the
        // list and cached as a string under "LoadedJobs" for the next refreshJobs.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userid", "" + Values.getUserId(getActivity()));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://placement.example/JobsAPI/Jobs.svc/RecommendedJobs", new JSONObject(parameters), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply is stored only after parseResponse succeeds, so a malformed reply
                    // neither updates the list nor replaces the cache. The spinner is hidden
                    // either way.
                    parseResponse(response);
                    stringResponse = response.toString();

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("LoadedJobs", stringResponse);
                    editor.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                get_hired_progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Toast.makeText(getActivity(), R.string.unable_load_job_list, Toast.LENGTH_SHORT).show();
                    get_hired_progressBar.setVisibility(View.GONE);
                    // On a network error the list, including any cached jobs shown earlier, is
                    // reduced to a single blank Job.
                    jobArrayList.clear();
                    jobArrayList.add(new Job());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag differs from TAG, so onStop does not pass this request for cancellation.
        request.setTag("Fragment_Internship_Job_Search");
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Asks the user to confirm a counsellor callback. Submit queues the request and closes the
     * dialog at once, and the server's Message or an error toast arrives later.
     */
    private void showCallbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.request_callback);
        builder.setMessage(R.string.talk_to_your_recruitment_counsellor);

        builder.setPositiveButton(getActivity().getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("UserId", "" + Values.getUserId(getActivity()));
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://placement.example/JobsAPI/Jobs.svc/CallBack", new JSONObject(parameters), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
                    }
                });
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag("Fragment_GetHired");
                VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Highlights one chip in the status dialog and remembers its choice. All six chips are first
     * reset to the empty background, so exactly one stays highlighted. The call is only valid
     * after showJobStatusAlertBox has assigned the chip fields.
     */
    private void selectDrawable(CustomTextView view, int color, int visibility, String statusId, String statusShortName) {
        ctv_inflate_job_flag_urgent.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));
        ctv_inflate_job_flag_looking.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));
        ctv_inflate_job_flag_do_not_need_job.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));
        ctv_inflate_job_flag_do_not_need_job_three_month.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));
        ctv_inflate_job_flag_do_not_need_job_six_month.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));
        ctv_inflate_job_flag_do_not_need_job_nine_month.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_empty_job_flag));

        // The period row and its divider are shown for the "not needed" choices and hidden for
        // urgent or looking.
        linearLayout_do_not_need_job_times.setVisibility(visibility);
        divider_linearLayout_job_flag_status.setVisibility(visibility);

        // Kept for the OK handler, which paints the header with it.
        statusColor = color;

        Drawable bg = ContextCompat.getDrawable(getActivity(), R.drawable.bg_tv_get_hired_status);
        // SRC mode replaces the drawable's pixels with the colour, which tints the whole status
        // background.
        bg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC));
        view.setBackgroundDrawable(bg);

        // The id and short name are persisted on every chip tap, before OK, so onViewCreated and
        // this dialog will show the last tapped choice.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("job_status_id", statusId);
        editor.putString("status_short_name", statusShortName);
        editor.commit();
    }

    /**
     * Builds the status dialog fresh each time and rebinds all chip fields to the new views. It
     * then preselects the stored status, defaulting to 1 when no id is saved.
     */
    private void showJobStatusAlertBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.inflate_job_flag, null);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_urgent_job).setOnClickListener(customListener);
        ctv_inflate_job_flag_urgent = inflatedView.findViewById(R.id.ctv_inflate_job_flag_urgent);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_looking_job).setOnClickListener(customListener);
        ctv_inflate_job_flag_looking = inflatedView.findViewById(R.id.ctv_inflate_job_flag_looking);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_do_not_need_job).setOnClickListener(customListener);
        ctv_inflate_job_flag_do_not_need_job = inflatedView.findViewById(R.id.ctv_inflate_job_flag_do_not_need_job);
        divider_linearLayout_job_flag_status = inflatedView.findViewById(R.id.divider_linearLayout_job_flag_status);

        linearLayout_do_not_need_job_times = inflatedView.findViewById(R.id.linearLayout_do_not_need_job_times);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_job_time).setOnClickListener(customListener);
        ctv_inflate_job_flag_do_not_need_job_three_month = inflatedView.findViewById(R.id.ctv_inflate_job_flag_do_not_need_job_three_month);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_job_six_month).setOnClickListener(customListener);
        ctv_inflate_job_flag_do_not_need_job_six_month = inflatedView.findViewById(R.id.ctv_inflate_job_flag_do_not_need_job_six_month);

        inflatedView.findViewById(R.id.ll_inflate_job_flag_job_nine_month).setOnClickListener(customListener);
        ctv_inflate_job_flag_do_not_need_job_nine_month = inflatedView.findViewById(R.id.ctv_inflate_job_flag_do_not_need_job_nine_month);

        inflatedView.findViewById(R.id.ctv_inflate_job_flag_discard).setOnClickListener(customListener);
        inflatedView.findViewById(R.id.ctv_inflate_job_flag_ok).setOnClickListener(customListener);

        // The stored id must be a numeric string for parseInt. An id outside 1 to 5 matches no
        // case, so no chip is highlighted.
        int flagId = Integer.parseInt(sp.getString("job_status_id", "1"));
        selectedStatusId = flagId;

        switch (flagId) {
            case 1:
                selectDrawable(ctv_inflate_job_flag_urgent, getResources().getColor(R.color.red), View.GONE, selectedStatusId + "", getActivity().getString(R.string.urgent));
                break;
            case 2:
                selectDrawable(ctv_inflate_job_flag_looking, getResources().getColor(R.color.orange), View.GONE, selectedStatusId + "", getActivity().getString(R.string.looking));
                break;
            // For id 3 the three-month chip is highlighted rather than the parent chip, which
            // opens the dialog with the period row visible.
            case 3:
                selectDrawable(ctv_inflate_job_flag_do_not_need_job_three_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getActivity().getString(R.string.not_for_three_months));
                break;
            case 4:
                selectDrawable(ctv_inflate_job_flag_do_not_need_job_six_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getActivity().getString(R.string.not_for_six_months));
                break;
            case 5:
                selectDrawable(ctv_inflate_job_flag_do_not_need_job_nine_month, getResources().getColor(R.color.black), View.VISIBLE, selectedStatusId + "", getActivity().getString(R.string.not_for_twelve_months));
                break;
        }

        builder.setView(inflatedView);
        builder.setCancelable(true);

        // Stored in the shared field so the discard and OK branches of customListener can dismiss
        // it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the chosen status id to the server. The reply's Message is toasted only when isSuccess
     * is true, and errors are ignored.
     */
    private void setJobStatus(int job_status_id) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("UserId", "" + Values.getUserId(getActivity()));
        parameters.put("Status", "" + job_status_id);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://placement.example/JobsAPI/Jobs.svc/ChangeAppStatus", new JSONObject(parameters), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("isSuccess")) {
                        Toast.makeText(getActivity(), "" + response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag("Fragment_GetHired");
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Fetches the server's view of the user's status, profile percentage and full name, updating
     * the header views and the matching preferences. A failed request leaves the cached values on
     * screen.
     */
    private void getJobStatus() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("UserId", "" + Values.getUserId(getActivity()));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://placement.example/JobsAPI/Jobs.svc/AppStatus", new JSONObject(parameters), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SharedPreferences.Editor editor = sp.edit();
                    if (response.getBoolean("isSuccess")) {
                        String statusId = response.getString("Status");
                        String statusName = response.getString("StatusName");
                        // Unlike the dialog's labels, the header text here comes from the server's
                        // StatusName. An unknown id leaves both the header and the stored status
                        // unchanged.
                        switch (statusId) {
                            case "1":
                                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.red));
                                tv_get_hired_job_status_name.setText(statusName);
                                editor.putString("job_status_id", "1");
                                editor.putString("status_short_name", getActivity().getString(R.string.urgent));
                                editor.commit();
                                break;
                            case "2":
                                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.orange));
                                tv_get_hired_job_status_name.setText(statusName);
                                editor.putString("job_status_id", "2");
                                editor.putString("status_short_name", getActivity().getString(R.string.looking));
                                editor.commit();
                                break;
                            case "3":
                                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.black));
                                tv_get_hired_job_status_name.setText(statusName);
                                editor.putString("job_status_id", "3");
                                editor.putString("status_short_name", getActivity().getString(R.string.not_for_three_months));
                                editor.commit();
                                break;
                            case "4":
                                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.black));
                                tv_get_hired_job_status_name.setText(statusName);
                                editor.putString("job_status_id", "4");
                                editor.putString("status_short_name", getActivity().getString(R.string.not_for_six_months));
                                editor.commit();
                                break;
                            case "5":
                                linear_layout_get_hired_job_status.setBackgroundColor(getResources().getColor(R.color.black));
                                tv_get_hired_job_status_name.setText(statusName);
                                editor.putString("job_status_id", "5");
                                editor.putString("status_short_name", getActivity().getString(R.string.not_for_twelve_months));
                                editor.commit();
                                break;
                        }
                        /*Profile Percentage*/
                        int percent = 0;
                        // A null or missing ProfilePercent is stored as 0, which resets the
                        // progress bar. Exactly 100 switches the prompt to the edit-profile label.
                        if (!response.isNull("ProfilePercent")) {
                            percent = response.getInt("ProfilePercent");
                            if (percent == 100) tv_get_hired_complete_your_profile.setText(R.string.edit_profile);
                        }
                        editor.putInt("percent", percent);
                        editor.commit();
                        tv_get_hired_complete_profile_percentage.setText(percent + "%");
                        progressBar_complete_profile.setProgress(percent);

                        /*Full name*/
                        String fullName = response.getString("Fullname");
                        // A missing Fullname throws JSONException. It is caught below after the
                        // status and percentage have already been saved, so only the name stays
                        // stale.
                        editor.putString("fullName", fullName);
                        editor.commit();
                        tv_get_hired_user_name.setText(fullName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag("Fragment_GetHired");
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Passes an encrypted identity string to another installed app by package name, or opens its
     * store listing when it cannot be launched.
     */
    private void sendToAssessMateApp() {
        String query = "";
        try {
            // The plain text is "userid&fullName&profilePicPath", with -1 as the user id when none
            // is saved.
            String messageToEncrypt = sp.getLong("userid", -1) + "&" + Model.getFullName() + "&" + sp.getString("profile_pic_path", "");
            // On any encryption failure the catch leaves query empty, and the launch below still
            // proceeds with an empty Data extra.
            byte[] encryptedMessage = EncryptDecrypt.encryptMsg(messageToEncrypt, EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER"));

            query = EncryptDecrypt.toHex(encryptedMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getLaunchIntentForPackage returns null when the package is not installed, so
            // putExtra throws and control falls to the catch.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("in.qualelix.assessmate");
            intent.putExtra("Data", query);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The same hex query is forwarded so it can travel as the store link's referrer.
            downloadApp(query);
        }

    }

    /**
     * Shows a download prompt and opens the app's store listing with the query string appended as
     * the referrer parameter.
     */
    private void downloadApp(String query) {
        Toast.makeText(getActivity(), R.string.please_download_assessaate_app_to_proceed, Toast.LENGTH_SHORT).show();
        String link = "https://play.google.com/store/apps/details?id=in.qualelix.assessmate&referrer=" + query;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}

/*
 * Binds a list of InterviewTutorialVideo items to RecyclerView rows. Each row shows a thumbnail
 * bitmap loaded from the app's assets by file name, along with the title, duration and faculty
 * name. Tapping a row starts RecommendedYoutubePlayer with the video's id in the "video_id" extra.
 */
package com.qualelix.raltevia.Internship;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.RecommendedYoutubePlayer;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

public class InterviewVideosAdapter extends RecyclerView.Adapter<InterviewVideosAdapter.TutorialVideosHolder> {

    Context mContext;
    /**
     * Stored by reference; getItemCount and both lookups read it directly.
     */
    private ArrayList<InterviewTutorialVideo> interviewTutorialVideos;

    public InterviewVideosAdapter(Context mContext, ArrayList<InterviewTutorialVideo> interviewTutorialVideos) {
        this.mContext = mContext;
        this.interviewTutorialVideos = interviewTutorialVideos;
    }

    @Override
    public TutorialVideosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View playlistVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_interview_video, parent, false);
        final TutorialVideosHolder tutorialVideosHolder = new TutorialVideosHolder(playlistVideoView);
        // The listener is set once per holder and resolves the video when tapped, so recycling
        // does not need to re-register it.
        tutorialVideosHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position, so the intent carries the
                // id of the video now shown.
                InterviewTutorialVideo video = interviewTutorialVideos.get(tutorialVideosHolder.getAdapterPosition());
                Intent intent = new Intent(mContext, RecommendedYoutubePlayer.class);
                intent.putExtra("video_id",video.getVideoId());
                mContext.startActivity(intent);

            }
        });
        return tutorialVideosHolder;
    }

    @Override
    public void onBindViewHolder(TutorialVideosHolder holder, int position) {
        InterviewTutorialVideo video = interviewTutorialVideos.get(position);
        // The thumbnail field names an assets file; it is decoded into a bitmap on every bind,
        // including when a recycled row is rebound.
        Bitmap videoImage = Model.getImageFromAssetsFile(mContext, video.getThumbnail());
        holder.video_thumbnail_image_view.setImageBitmap(videoImage);
        holder.video_title_label.setText(video.getTitle());
        holder.video_duration_label.setText(video.getTime());
        holder.faculty_name.setText(video.getFacultyName());


    }

    @Override
    public int getItemCount() {
        // One row per video, with no extra header or footer rows.
        return interviewTutorialVideos.size();
    }

    /**
     * Caches the row's views so binding avoids repeated findViewById lookups.
     */
    public class TutorialVideosHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        AppCompatImageView video_thumbnail_image_view;
        CustomTextView video_title_label, faculty_name, video_duration_label;

        public TutorialVideosHolder(View view) {
            super(view);
            relativeLayout = view.findViewById(R.id.relativeLayout);
            video_thumbnail_image_view = view.findViewById(R.id.video_thumbnail_image_view);
            video_title_label = view.findViewById(R.id.video_title_label);
            faculty_name = view.findViewById(R.id.faculty_name);
            video_duration_label = view.findViewById(R.id.video_duration_label);

        }
    }



}

/*
 * Builds a list screen of interview tutorial videos from the static VIDEOS table. Each row becomes
 * an InterviewTutorialVideo, and the list goes to an InterviewVideosAdapter in a vertical
 * RecyclerView. On creation it also sets the shared DrawerActivity header text and enables an
 * options menu that shows the home item of main_menu. The hardware Back key and the home menu item
 * both replace this fragment with Fragment_GetHired through Model.setFragment. Back passes a null
 * tag, and the home item passes the tag "Fragment_GetHired".
 */
package com.qualelix.raltevia.Internship;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.Utilities.Model;

import java.util.ArrayList;

/**
 * Interview preparation: the tutorial videos that ship with the app (thumbnails in assets). A tap plays one
 * in RecommendedYoutubePlayer.
 */
public class Fragment_Interview_Videos extends Fragment {

    // video id, asset thumbnail, title, duration, faculty
    private static final String[][] VIDEOS = {
            {"interview_01", "interview_1.png", "Introducing yourself", "05:20", "Placement Cell"},
            {"interview_02", "interview_2.png", "Answering common interview questions", "08:45", "Placement Cell"},
            {"interview_03", "interview_3.png", "Body language and dress code", "06:10", "Placement Cell"},
    };

    /**
     * The empty public constructor lets the framework recreate the fragment after a configuration
     * change.
     */
    public Fragment_Interview_Videos() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_videos, container, false);
        setHasOptionsMenu(true);
        DrawerActivity.header.setText(R.string.prepare_for_interview);

        ArrayList<InterviewTutorialVideo> videos = new ArrayList<>();
        // Each row must hold at least five entries, read by position in the constructor's
        // parameter order; a shorter row throws ArrayIndexOutOfBoundsException.
        for (String[] v : VIDEOS) {
            videos.add(new InterviewTutorialVideo(v[0], v[1], v[2], v[3], v[4]));
        }
        RecyclerView recyclerView = view.findViewById(R.id.interview_videos_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new InterviewVideosAdapter(getActivity(), videos));

        // The root view must be focusable and focused to receive key events, or the Back listener
        // below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each press once, since a press also delivers
                // ACTION_DOWN; returning true consumes it so the activity does not also go back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Model.setFragment(getActivity(), new Fragment_GetHired(), null);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu) {
            Model.setFragment(getActivity(), new Fragment_GetHired(), "Fragment_GetHired");
        }
        return super.onOptionsItemSelected(item);
    }
}

// Stand-in for ExoPlayer 2.1's TrackSelection: a choice among tracks, made by a Factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}

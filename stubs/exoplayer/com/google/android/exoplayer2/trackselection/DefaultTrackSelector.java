// Stand-in for ExoPlayer 2.1's DefaultTrackSelector: selects tracks with the given TrackSelection.Factory.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory adaptiveVideoTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        this.adaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
    }
}

// Stand-in for ExoPlayer 2.1's TrackSelectionArray: the selected tracks (only passed to listeners).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

// Stand-in for ExoPlayer 2.1's TrackGroupArray: the tracks of the media (only passed to listeners).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}

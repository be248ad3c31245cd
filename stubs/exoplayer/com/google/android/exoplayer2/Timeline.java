// Stand-in for ExoPlayer 2.1's Timeline: the structure of the media being played (only passed to listeners).
package com.google.android.exoplayer2;

public abstract class Timeline {
}

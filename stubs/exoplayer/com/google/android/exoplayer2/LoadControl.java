// Stand-in for ExoPlayer 2.1's LoadControl: decides how much media to buffer.
package com.google.android.exoplayer2;

public interface LoadControl {
}

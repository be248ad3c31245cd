// Stand-in for ExoPlayer 2.1's DefaultLoadControl: the default buffering policy (nothing is buffered here).
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}

// Stand-in for ExoPlayer 2.1's AspectRatioFrameLayout: the resize mode the app names.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FILL = 3;

    private AspectRatioFrameLayout() {
    }
}

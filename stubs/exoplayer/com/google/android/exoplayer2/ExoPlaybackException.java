// Stand-in for ExoPlayer 2.1's ExoPlaybackException: why playback failed.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}

// Stand-in for ExoPlayer 2.1's DataSource: where media bytes come from, made by a Factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}

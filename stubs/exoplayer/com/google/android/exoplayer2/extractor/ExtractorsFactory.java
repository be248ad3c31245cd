// Stand-in for ExoPlayer 2.1's ExtractorsFactory: supplies the container parsers (none are needed without decoding).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}

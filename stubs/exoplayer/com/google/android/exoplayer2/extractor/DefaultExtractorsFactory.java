// Stand-in for ExoPlayer 2.1's DefaultExtractorsFactory: the default container parsers (none here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}

// Stand-in for ExoPlayer 2.1's DefaultBandwidthMeter: the default bandwidth estimate (nothing is measured here).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}

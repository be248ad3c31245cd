// Stand-in for ExoPlayer 2.1's BandwidthMeter: estimates the network bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}

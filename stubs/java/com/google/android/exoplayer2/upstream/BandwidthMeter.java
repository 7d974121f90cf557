// Stand-in for ExoPlayer's BandwidthMeter (ExoPlayer is not served): the estimated bandwidth and its listener.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}

// Stand-in for ExoPlayer's BandwidthMeter (ExoPlayer is not served): the estimated bandwidth and its listener.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    long getBitrateEstimate();

    /** This ExoPlayer build's own member (not in public ExoPlayer; named as the files call it): the bitrate of the last sample. */
    long d();

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}

/*
 * Measures network download speed from transfer callbacks and keeps a bandwidth estimate for the
 * player to read. When several network transfers overlap, one shared clock and one byte counter
 * cover them all. The first start begins timing, and each end closes a sample over the bytes seen
 * since the clock last started. Samples that are long enough enter a bounded window, which feeds
 * the estimate and an optional listener posted on eventHandler. Every stateful method is
 * synchronized, so the loader's callbacks and the estimate readers share the fields under the
 * instance lock.
 */
package com.dratemex.adaptive.bitrate.selection;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayDeque;

/**
 * Bandwidth meter of the adaptive engine: keeps the last maxSamples network transfers that lasted
 * at least minSampleMs, and once it holds minSamples of them estimates the bandwidth as
 * bandwidthFraction of their byte-weighted average bitrate.
 */
public final class CustomBandwidthMeter implements BandwidthMeter, TransferListener {

    private final Handler eventHandler;
    @Nullable
    private final EventListener eventListener;
    private final int minSampleMs;
    private final float bandwidthFraction;
    private final int maxSamples;
    private final int minSamples;
    /** Pairs of {bytes, elapsedMs}, oldest first. */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int streamCount;
    private long sampleStartMs;
    private long sampleBytes;
    /**
     * Bits per second of the latest accepted sample; NO_ESTIMATE until the first sample passes the
     * minSampleMs check.
     */
    private long lastSampleBitrate = NO_ESTIMATE;
    /**
     * Stays NO_ESTIMATE until the window holds minSamples samples, and keeps its last value when a
     * later sample is too short.
     */
    private long bitrateEstimate = NO_ESTIMATE;

    public CustomBandwidthMeter(Handler eventHandler, @Nullable EventListener eventListener, int minSampleMs,
                                float bandwidthFraction, int maxSamples, int minSamples) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.minSampleMs = minSampleMs;
        this.bandwidthFraction = bandwidthFraction;
        this.maxSamples = maxSamples;
        this.minSamples = minSamples;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized long d() {
        return lastSampleBitrate;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // The post-increment tests the count before adding, so the clock starts only when the
        // first of several overlapping network transfers opens.
        if (isNetwork && streamCount++ == 0) {
            sampleStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
        if (isNetwork) {
            sampleBytes += bytes;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // An end with no open network transfer is ignored, which keeps streamCount from going
        // negative.
        if (!isNetwork || streamCount == 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        final int elapsedMs = (int) (nowMs - sampleStartMs);
        final long bytes = sampleBytes;
        // The elapsedMs > 0 test keeps the division below from dividing by zero when minSampleMs
        // is zero or negative.
        if (elapsedMs >= minSampleMs && elapsedMs > 0) {
            // For example, 500,000 bytes in 2,000 ms give 500,000 * 8000 / 2000 = 2,000,000 bits
            // per second.
            lastSampleBitrate = bytes * 8000 / elapsedMs;
            samples.addLast(new long[]{bytes, elapsedMs});
            while (samples.size() > maxSamples) {
                samples.removeFirst();
            }
            if (samples.size() >= minSamples) {
                long totalBytes = 0;
                long totalMs = 0;
                for (long[] sample : samples) {
                    totalBytes += sample[0];
                    totalMs += sample[1];
                }
                // This is byte-weighted, so longer transfers count for more. For example, samples
                // {1,000,000 B, 4000 ms} and {500,000 B, 1000 ms} give 1,500,000 * 8000 / 5000 =
                // 2,400,000, and 0.75 of that is 1,800,000. totalMs is positive because every
                // stored sample has elapsedMs > 0.
                bitrateEstimate = (long) (bandwidthFraction * (totalBytes * 8000 / totalMs));
            }
            // The lambda needs an effectively final copy, and the copy fixes the value it posts
            // even if a later sample changes the field first.
            final long estimate = bitrateEstimate;
            if (eventListener != null) {
                eventHandler.post(() -> eventListener.onBandwidthSample(elapsedMs, bytes, estimate));
            }
        }
        // If other transfers are still open, the clock restarts now so the next sample does not
        // count time already recorded.
        if (--streamCount > 0) {
            sampleStartMs = nowMs;
        }
        // Bytes are reset even when the sample was too short, so those bytes are dropped rather
        // than carried into the next sample.
        sampleBytes = 0;
    }
}

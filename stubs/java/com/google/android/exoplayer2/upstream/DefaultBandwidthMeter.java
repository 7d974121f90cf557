// Stand-in for ExoPlayer's DefaultBandwidthMeter (ExoPlayer is not served): estimates bandwidth from the network transfers it is told of and reports each sample.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    @Nullable
    private final Handler eventHandler;
    @Nullable
    private final EventListener eventListener;
    private int streamCount;
    private long sampleStartTimeMs;
    private long sampleBytesTransferred;
    private long bitrateEstimate = NO_ESTIMATE;
    private long lastSampleBitrate = NO_ESTIMATE;

    public DefaultBandwidthMeter(@Nullable Handler eventHandler, @Nullable EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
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
        if (!isNetwork) {
            return;
        }
        if (streamCount++ == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
        if (isNetwork) {
            sampleBytesTransferred += bytes;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // An end with no open network stream is silently ignored here, whereas ExoPlayer's meter
        // fails a state check.
        if (!isNetwork || streamCount == 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        final int sampleElapsedMs = (int) (nowMs - sampleStartTimeMs);
        final long bytes = sampleBytesTransferred;
        if (sampleElapsedMs > 0) {
            lastSampleBitrate = bytes * 8000 / sampleElapsedMs;
            // A plain running estimate: half the old estimate and half the new sample.
            bitrateEstimate = bitrateEstimate == NO_ESTIMATE ? lastSampleBitrate : (bitrateEstimate + lastSampleBitrate) / 2;
        }
        final long estimate = bitrateEstimate;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onBandwidthSample(sampleElapsedMs, bytes, estimate));
        }
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }
}

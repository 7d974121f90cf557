package com.dratemex.adaptive.bitrate.selection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Load control of the adaptive engine: its buffer limits, and the bitrate the adaptive selection
 * last chose, which sizes the buffer those limits allow.
 */
public class AdaptiveLoadControl extends DefaultLoadControl {

    private final int minBufferMs;
    private final int maxBufferMs;
    private final int bufferForPlaybackMs;
    private final int bufferForPlaybackAfterRebufferMs;
    @Nullable
    private final BandwidthMeter bandwidthMeter;
    private int selectedBitrate = -1;

    public AdaptiveLoadControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                               int bufferForPlaybackAfterRebufferMs, @Nullable BandwidthMeter bandwidthMeter) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public void a(int selectedBitrate) {
        super.a(selectedBitrate);
        this.selectedBitrate = selectedBitrate;
    }
}

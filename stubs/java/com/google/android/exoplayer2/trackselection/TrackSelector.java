// Stand-in for ExoPlayer's TrackSelector (ExoPlayer is not served): picks the tracks each renderer plays and tells the player when to pick again.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    @Nullable
    private InvalidationListener listener;
    @Nullable
    private BandwidthMeter bandwidthMeter;

    public final void init(InvalidationListener listener, BandwidthMeter bandwidthMeter) {
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
    }

    public abstract TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
                                                     TrackGroupArray trackGroups,
                                                     MediaSource.MediaPeriodId periodId,
                                                     Timeline timeline) throws ExoPlaybackException;

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    /**
     * Before init this returns null; ExoPlayer's TrackSelector checks that a meter was set and
     * throws instead.
     */
    @Nullable
    protected final BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }
}

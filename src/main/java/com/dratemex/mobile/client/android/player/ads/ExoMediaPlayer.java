package com.dratemex.mobile.client.android.player.ads;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * The player the video player drives: a SimpleExoPlayer that takes the view's surfaces and tells
 * its position within the current period and where the current window starts in it.
 */
public class ExoMediaPlayer extends SimpleExoPlayer {

    private final Timeline.Period period = new Timeline.Period();
    private final Timeline.Window window = new Timeline.Window();

    public ExoMediaPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
                          LoadControl loadControl, BandwidthMeter bandwidthMeter,
                          @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        super(context, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, looper);
    }

    /**
     * The video goes to the first surface; null or an empty array clears it.
     */
    public final void setSurfaces(@Nullable @Size(max = 4) Surface[] surfaces) {
        setVideoSurface(surfaces == null || surfaces.length == 0 ? null : surfaces[0]);
    }

    /**
     * The position in the current period, in milliseconds.
     */
    public final long getCurrentTimeMs() {
        Timeline timeline = getCurrentTimeline();
        if (timeline.isEmpty()) {
            return getCurrentPosition();
        }
        timeline.getPeriod(getCurrentPeriodIndex(), period);
        return getCurrentPosition() - C.usToMs(period.getPositionInWindowUs());
    }

    /**
     * Where the current window starts in its first period, in milliseconds.
     */
    public final long getStartTime() {
        Timeline timeline = getCurrentTimeline();
        if (timeline.isEmpty()) {
            return 0;
        }
        return C.usToMs(timeline.getWindow(getCurrentWindowIndex(), window).positionInFirstPeriodUs);
    }
}

/*
 * Stands in for a failed item as a MediaSource. Preparing it reports, synchronously, a
 * single-period timeline of five seconds, and every createPeriod returns the same ErrorMediaPeriod
 * built from the given IOException. Release, refresh errors and event listeners are all no-ops, so
 * the source keeps no state beyond that one period.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A {@link MediaSource} with a five second single period timeline whose only period is an
 * {@link ErrorMediaPeriod} holding the given {@link IOException}, if any.
 */
public final class ErrorMediaSource implements MediaSource {
    /**
     * One period instance is shared by every period id.
     */
    private final MediaPeriod mediaPeriod;

    public ErrorMediaSource() {
        // Without an error the period reports itself prepared at once.
        this(null);
    }

    public ErrorMediaSource(IOException error) {
        mediaPeriod = new ErrorMediaPeriod(error);
    }

    @Override
    public final void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                              MediaSource.SourceInfoRefreshListener mediaSourceCaller) {
        prepareSource(player, isTopLevelSource, mediaSourceCaller, null);
    }

    @Override
    public final void prepareSource(ExoPlayer player, boolean isTopLevelSource,
                                              MediaSource.SourceInfoRefreshListener mediaSourceCaller,
                                              @Nullable TransferListener mediaTransferListener) {
        // The timeline goes to the caller during prepare: 5,000,000 µs, neither seekable nor
        // dynamic, with no manifest.
        mediaSourceCaller.onSourceInfoRefreshed(this,
                new SinglePeriodTimeline(TimeUnit.SECONDS.toMicros(5L), false, false), null);
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() throws IOException {
        // Do nothing.
    }

    @Override
    public final MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator,
                                               long startPositionUs) {
        // Ignores the id, allocator and start position.
        return mediaPeriod;
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        // Do nothing.
    }

    @Override
    public final void releaseSource(MediaSource.SourceInfoRefreshListener mediaSourceCaller) {
        // Do nothing.
    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        // Do nothing.
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        // Do nothing.
    }
}

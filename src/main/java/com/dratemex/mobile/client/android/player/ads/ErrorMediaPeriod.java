package com.dratemex.mobile.client.android.player.ads;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.io.IOException;

/**
 * A {@link MediaPeriod} without tracks that throws the given {@link IOException}, if any, from
 * {@link #maybeThrowPrepareError()} and only reports itself prepared when there is no error.
 */
public final class ErrorMediaPeriod implements MediaPeriod {
    private final IOException error;

    public ErrorMediaPeriod(@Nullable IOException error) {
        this.error = error;
    }

    @Override
    public final void prepare(Callback callback, long positionUs) {
        // With an error, the callback is never invoked. The period stays unprepared, and the error
        // surfaces only when maybeThrowPrepareError() throws it.
        if (error == null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public final void maybeThrowPrepareError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        // A new, empty group array is returned on every call.
        return new TrackGroupArray();
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs,
                                          SeekParameters seekParameters) {
        return positionUs;
    }

    /**
     * No streams are assigned, and 0 is returned whatever positionUs is.
     */
    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                                     SampleStream[] streams, boolean[] streamResetFlags,
                                     long positionUs) {
        return 0;
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
    }

    @Override
    public final void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    @Override
    public final long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public final long readDiscontinuity() {
        return 0;
    }

    @Override
    public final boolean continueLoading(long positionUs) {
        // Always false. This period never loads.
        return false;
    }

    @Override
    public final long getBufferedPositionUs() {
        return 0;
    }

    @Override
    public final long getNextLoadPositionUs() {
        return 0;
    }
}

// Stand-in for ExoPlayer's MediaPeriod (ExoPlayer is not served): the loadable media of one period; once prepared it tells its track groups.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.io.IOException;

public interface MediaPeriod extends SequenceableLoader {

    interface Callback {
        void onPrepared(MediaPeriod mediaPeriod);

        default void onContinueLoadingRequested(SequenceableLoader source) {
        }
    }

    void prepare(Callback callback, long positionUs);

    TrackGroupArray getTrackGroups();

    default void maybeThrowPrepareError() throws IOException {
    }

    default long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    /**
     * ExoPlayer leaves this abstract; this default creates no streams and returns the position
     * unchanged.
     */
    default long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                              boolean[] streamResetFlags, long positionUs) {
        return positionUs;
    }

    default void discardBuffer(long positionUs, boolean toKeyframe) {
    }

    default void reevaluateBuffer(long positionUs) {
    }

    default long seekToUs(long positionUs) {
        return positionUs;
    }

    /** The stand-in's periods never jump: no discontinuity to read. */
    default long readDiscontinuity() {
        return com.google.android.exoplayer2.C.TIME_UNSET;
    }

    default boolean continueLoading(long positionUs) {
        return false;
    }

    /**
     * ExoPlayer makes these abstract; here every period reports itself fully buffered.
     */
    default long getBufferedPositionUs() {
        return com.google.android.exoplayer2.C.TIME_END_OF_SOURCE;
    }

    default long getNextLoadPositionUs() {
        return com.google.android.exoplayer2.C.TIME_END_OF_SOURCE;
    }
}

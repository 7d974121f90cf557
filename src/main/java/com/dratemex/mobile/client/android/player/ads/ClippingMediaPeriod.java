/*
 * Presents a window of a wrapped MediaPeriod in which clip time 0 is startUs of the wrapped
 * period. Calls going down add startUs to positions and values coming back subtract it, while
 * endUs caps buffered and load positions and ends the streams. Streams handed to the player are
 * ClippedSampleStream wrappers around the wrapped period's streams; these hold back reads while an
 * initial discontinuity is pending and emit end of stream at endUs. setClipping must run before
 * the wrapped period reports prepared, since onPrepared asserts both bounds are set.
 */
package com.dratemex.mobile.client.android.player.ads;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;

/**
 * Wraps a {@link MediaPeriod} and clips its {@link SampleStream}s to a specified start and end position.
 */
public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {

    public final MediaPeriod mediaPeriod;

    private MediaPeriod.Callback callback;
    private ClippedSampleStream[] sampleStreams;
    /**
     * TIME_UNSET means nothing pending; any other value blocks stream reads until
     * readDiscontinuity reports it or a seek clears it.
     */
    private long pendingInitialPositionUs;

    /**
     * Both bounds are in the wrapped period's time; endUs of TIME_END_OF_SOURCE leaves the clip
     * open at the end.
     */
    long startUs;
    long endUs;

    /**
     * Creates a new clipping media period that provides a clipped view of the specified {@code
     * mediaPeriod}'s sample streams.
     *
     * @param mediaPeriod The media period to clip.
     * @param enableInitialDiscontinuity Not used.
     */
    public ClippingMediaPeriod(MediaPeriod mediaPeriod, boolean enableInitialDiscontinuity) {
        this.mediaPeriod = mediaPeriod;
        sampleStreams = new ClippedSampleStream[0];
        // Zero counts as pending, because only TIME_UNSET means none, so streams read nothing
        // until the first track selection or discontinuity read.
        pendingInitialPositionUs = 0;
        startUs = C.TIME_UNSET;
        endUs = C.TIME_UNSET;
    }

    public final void setClipping(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public final void prepare(Callback callback, long positionUs) {
        this.callback = callback;
        // This object is the wrapped period's callback, so its onPrepared can check the bounds;
        // with startUs 10 s, a clip position of 0 prepares at 10 s.
        mediaPeriod.prepare(this, startUs + positionUs);
    }

    @Override
    public final void maybeThrowPrepareError() throws IOException {
        mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags,
                                     SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        this.sampleStreams = new ClippedSampleStream[streams.length];
        SampleStream[] mediaPeriodStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            // Streams from the player must be wrappers created here or null; their inner streams
            // are passed down so the wrapped period can keep them.
            this.sampleStreams[i] = (ClippedSampleStream) streams[i];
            mediaPeriodStreams[i] = this.sampleStreams[i] != null ? this.sampleStreams[i].sampleStream
                    : null;
        }
        long enablePositionUs =
                mediaPeriod.selectTracks(selections, mayRetainStreamFlags, mediaPeriodStreams, streamResetFlags,
                        positionUs + startUs);

        // With startUs 10 s, a wrapped enable position of 12 s becomes 2 s of clip time.
        enablePositionUs = enablePositionUs - startUs;

        // A pending position survives only if one was already pending, the player enables at 0,
        // and the clip qualifies; it then becomes the enable position, otherwise it is cleared.
        pendingInitialPositionUs =
                hasPendingInitialPosition()
                        && positionUs == 0
                        && shouldKeepInitialDiscontinuity(startUs, selections)
                        ? enablePositionUs
                        : C.TIME_UNSET;
        // The wrapped period may move the position only to a point inside the clip.
        Assertions.checkState(
                enablePositionUs == positionUs
                        || (enablePositionUs >= 0
                        && (endUs == C.TIME_END_OF_SOURCE || enablePositionUs + startUs <= endUs)));
        // A null inner stream clears its slot, and a new or changed inner stream gets a fresh
        // wrapper with its end flag reset. An unchanged one keeps its existing wrapper.
        for (int i = 0; i < streams.length; i++) {
            if (mediaPeriodStreams[i] == null) {
                sampleStreams[i] = null;
            } else if (streams[i] == null
                    || sampleStreams[i].sampleStream != mediaPeriodStreams[i]) {
                sampleStreams[i] = new ClippedSampleStream(mediaPeriodStreams[i]);
            }
            streams[i] = sampleStreams[i];
        }
        return enablePositionUs;
    }

    // The discontinuity is kept only for a clip that does not start at zero and has a selected
    // track whose sample MIME type does not pass MimeTypes.a.
    private boolean shouldKeepInitialDiscontinuity(long startUs, TrackSelection[] selections) {
        if (startUs != 0) {
            for (TrackSelection trackSelection : selections) {
                if (trackSelection != null) {
                    Format selectedFormat = trackSelection.getSelectedFormat();
                    if (!MimeTypes.isAudio(selectedFormat.sampleMimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void discardBuffer(long positionUs, boolean toKeyframe) {
        // Positions sent to the wrapped period are shifted by startUs, as in reevaluateBuffer and
        // continueLoading.
        mediaPeriod.discardBuffer(positionUs + startUs, toKeyframe);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs + startUs);
    }

    @Override
    public final long readDiscontinuity() {
        if (hasPendingInitialPosition()) {
            // Clearing the pending value first makes the recursive call take the wrapped-period
            // path. A discontinuity from the wrapped period wins over the stored initial position,
            // and streams may read afterwards.
            long initialPositionUs = pendingInitialPositionUs;
            pendingInitialPositionUs = C.TIME_UNSET;
            long discontinuityUs = readDiscontinuity();
            return discontinuityUs != C.TIME_UNSET ? discontinuityUs : initialPositionUs;
        }
        long discontinuityUs = mediaPeriod.readDiscontinuity();
        if (discontinuityUs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        // A discontinuity reported by the wrapped period must lie within the clip before it is
        // returned in clip time.
        Assertions.checkState(discontinuityUs >= startUs);
        Assertions.checkState(endUs == C.TIME_END_OF_SOURCE || discontinuityUs <= endUs);
        return discontinuityUs - startUs;
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        // Buffering at or past endUs counts as the end of the clip; otherwise the result is clip
        // time floored at 0. With start 10 s and end 20 s, a buffered 9.5 s gives 0 and 20 s gives
        // TIME_END_OF_SOURCE.
        return bufferedPositionUs == C.TIME_END_OF_SOURCE
                || (endUs != C.TIME_END_OF_SOURCE && bufferedPositionUs >= endUs)
                ? C.TIME_END_OF_SOURCE
                : Math.max(0, bufferedPositionUs - startUs);
    }

    @Override
    public final long seekToUs(long positionUs) {
        // A seek cancels the pending initial position and lets streams that already sent end of
        // stream read again.
        pendingInitialPositionUs = C.TIME_UNSET;
        for (ClippedSampleStream sampleStream : sampleStreams) {
            if (sampleStream != null) {
                sampleStream.sentEndOfStream = false;
            }
        }
        long seekUs = mediaPeriod.seekToUs(positionUs + startUs);
        Assertions.checkState(
                seekUs == positionUs + startUs || (startUs <= seekUs && (endUs == C.TIME_END_OF_SOURCE
                        || seekUs <= endUs)));
        return seekUs - startUs;
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        // Position 0 returns 0 without asking the wrapped period.
        if (positionUs == 0) {
            // A seek to the start of the clip is returned unchanged.
            return 0;
        }
        long offsetPositionUs = positionUs + startUs;

        // Clamp seek parameters so that we don't seek outside of the clipped region.
        long toleranceBeforeUs =
                Math.min(offsetPositionUs - startUs, seekParameters.toleranceBeforeUs);
        long toleranceAfterUs = endUs == C.TIME_END_OF_SOURCE ? seekParameters.toleranceAfterUs
                : Math.min(endUs - offsetPositionUs, seekParameters.toleranceAfterUs);
        if (toleranceBeforeUs != seekParameters.toleranceBeforeUs
                || toleranceAfterUs != seekParameters.toleranceAfterUs) {
            // New parameters are built only when clamping changed a tolerance.
            seekParameters = new SeekParameters(toleranceBeforeUs, toleranceAfterUs);
        }

        long seekUs = mediaPeriod.getAdjustedSeekPositionUs(offsetPositionUs, seekParameters);
        return seekUs - startUs;
    }

    @Override
    public final long getNextLoadPositionUs() {
        long bufferedPositionUs = mediaPeriod.getNextLoadPositionUs();
        // Same end-of-clip rule as the buffered position, but without the floor at 0.
        return bufferedPositionUs == C.TIME_END_OF_SOURCE
                || (endUs != C.TIME_END_OF_SOURCE && bufferedPositionUs >= endUs)
                ? C.TIME_END_OF_SOURCE
                : bufferedPositionUs - startUs;
    }

    @Override
    public final boolean continueLoading(long positionUs) {
        return mediaPeriod.continueLoading(positionUs + startUs);
    }

    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        // Fails if setClipping was not called before the wrapped period finished preparing.
        Assertions.checkState(startUs != C.TIME_UNSET && endUs != C.TIME_UNSET);

        callback.onPrepared(this);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader source) {
        // Reports this clipping period, not the wrapped one, as the source.
        callback.onContinueLoadingRequested((MediaPeriod) this);
    }

    final boolean hasPendingInitialPosition() {
        return pendingInitialPositionUs != C.TIME_UNSET;
    }

    final class ClippedSampleStream implements SampleStream {

        public final SampleStream sampleStream;

        boolean sentEndOfStream;

        public ClippedSampleStream(SampleStream sampleStream) {
            this.sampleStream = sampleStream;
        }

        @Override
        public final boolean isReady() {
            // Never ready while an initial discontinuity is pending.
            return !hasPendingInitialPosition() && sampleStream.isReady();
        }

        @Override
        public final void maybeThrowError() throws IOException {
            sampleStream.maybeThrowError();
        }

        @Override
        public final int readData(FormatHolder formatHolder, DecoderInputBuffer buffer,
                                        boolean formatRequired) {
            if (hasPendingInitialPosition()) {
                return C.RESULT_NOTHING_READ;
            }
            // After end of stream has been sent, the inner stream is not read again until a seek
            // clears the flag or the wrapper is replaced.
            if (sentEndOfStream) {
                buffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                return -4;
            }
            int result = sampleStream.readData(formatHolder, buffer, formatRequired);
            // On a -5 result, encoder delay is zeroed when the clip does not start at 0, and
            // padding is zeroed when the clip has a set end.
            if (result == -5) {
                Format format = formatHolder.format;
                if (format.encoderDelay != 0 || format.encoderPadding != 0) {
                    // Drop gapless values that the clip boundaries no longer match.
                    formatHolder.format =
                            format.copyWithGaplessInfo(
                                    startUs != 0 ? 0 : format.encoderDelay,
                                    endUs == C.TIME_END_OF_SOURCE ? format.encoderPadding : 0);
                }
                return -5;
            }
            // The clip ends when a -4 sample lies at or after endUs, or a -3 result comes once
            // buffering has reached the clip end; the buffer is then emptied and flagged.
            if (endUs != C.TIME_END_OF_SOURCE
                    && ((result == -4 && buffer.timeUs >= endUs)
                    || (result == -3
                    && getBufferedPositionUs() == C.TIME_END_OF_SOURCE))) {
                buffer.clear();
                buffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                sentEndOfStream = true;
                return -4;
            }
            if (result == -4 && !buffer.isEndOfStream()) {
                // Sample times are shifted into clip time. End-of-stream buffers keep
                // their time.
                buffer.timeUs -= startUs;
            }
            return result;
        }

        @Override
        public final int skipData(long positionUs) {
            if (hasPendingInitialPosition()) {
                return C.RESULT_NOTHING_READ;
            }
            // Skip positions are translated from clip time to wrapped time.
            return sampleStream.skipData(startUs + positionUs);
        }
    }
}

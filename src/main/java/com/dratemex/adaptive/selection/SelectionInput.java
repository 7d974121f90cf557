/*
 * Holds an immutable snapshot of everything one selection pass reads, so evaluators see consistent
 * values even if playback moves on while they run.
 */
package com.dratemex.adaptive.selection;

import com.google.android.exoplayer2.Format;

/**
 * What one adaptive selection pass decides from: the formats, the index playing, the playback
 * position, the buffer and playback counters at that moment, and the buffer thresholds of the
 * selection.
 */
public class SelectionInput {
    /**
     * TrackEvaluator scans this array from index 0 and returns the first format that fits, so it
     * expects bitrates to run from highest to lowest.
     */
    public final Format[] formats;
    /**
     * Index into formats of the track playing now; TrackEvaluator proposes it again when the meter
     * has no estimate.
     */
    public final int selectedIndex;
    /**
     * Time values with a Us suffix are in microseconds.
     */
    public final long playbackPositionUs;
    public final long bufferedDurationUs;
    public final long bytesLoaded;
    public final int droppedFrames;
    public final int rebufferCount;
    public final float playbackSpeed;
    /**
     * These four thresholds come from the selection, not from playback, and stay the same from one
     * pass to the next.
     */
    public final long minDurationForQualityIncreaseUs;
    public final long maxDurationForQualityDecreaseUs;
    public final long minDurationToRetainAfterDiscardUs;
    public final long maxDurationToRetainUs;

    public SelectionInput(Format[] formats, int selectedIndex, long playbackPositionUs,
                          long bufferedDurationUs, long bytesLoaded, int droppedFrames, int rebufferCount,
                          float playbackSpeed, long minDurationForQualityIncreaseUs,
                          long maxDurationForQualityDecreaseUs, long minDurationToRetainAfterDiscardUs,
                          long maxDurationToRetainUs) {
        this.formats = formats;
        this.selectedIndex = selectedIndex;
        this.playbackPositionUs = playbackPositionUs;
        this.bufferedDurationUs = bufferedDurationUs;
        this.bytesLoaded = bytesLoaded;
        this.droppedFrames = droppedFrames;
        this.rebufferCount = rebufferCount;
        this.playbackSpeed = playbackSpeed;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
        this.maxDurationToRetainUs = maxDurationToRetainUs;
    }
}

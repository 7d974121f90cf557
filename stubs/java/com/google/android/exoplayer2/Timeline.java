// Stand-in for ExoPlayer's Timeline (ExoPlayer is not served): the windows and periods of what is playing.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;

/**
 * Unlike ExoPlayer's Timeline, this stub has no navigation between windows or periods (no
 * getNextWindowIndex or getNextPeriodIndex taking a repeat mode and shuffle flag). Code that needs
 * the neighbouring window has to compute it from getWindowCount and the window and period indices
 * itself.
 */
public abstract class Timeline {

    /** A timeline with nothing in it. */
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return C.INDEX_UNSET;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }
    };

    /** A range of periods the user sees as one item (a playlist entry). */
    public static final class Window {
        @Nullable
        public Object tag;
        public long presentationStartTimeMs;
        public long windowStartTimeMs;
        public boolean isSeekable;
        public boolean isDynamic;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long defaultPositionUs;
        public long durationUs;
        public long positionInFirstPeriodUs;

        public Window set(@Nullable Object tag, long presentationStartTimeMs, long windowStartTimeMs, boolean isSeekable,
                          boolean isDynamic, long defaultPositionUs, long durationUs, int firstPeriodIndex,
                          int lastPeriodIndex, long positionInFirstPeriodUs) {
            this.tag = tag;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }
    }

    /** A stretch of media within a window, possibly with ad groups. */
    public static final class Period {
        @Nullable
        public Object id;
        @Nullable
        public Object uid;
        public int windowIndex;
        public long durationUs;
        private long positionInWindowUs;
        private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

        public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs,
                          long positionInWindowUs) {
            return set(id, uid, windowIndex, durationUs, positionInWindowUs, AdPlaybackState.NONE);
        }

        public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs,
                          long positionInWindowUs, AdPlaybackState adPlaybackState) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            this.adPlaybackState = adPlaybackState;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }

        public long getPositionInWindowUs() {
            return positionInWindowUs;
        }

        public int getAdGroupCount() {
            return adPlaybackState.adGroupCount;
        }

        public long getAdGroupTimeUs(int adGroupIndex) {
            return adPlaybackState.adGroupTimesUs[adGroupIndex];
        }

        public int getAdCountInAdGroup(int adGroupIndex) {
            return adPlaybackState.adGroups[adGroupIndex].count;
        }

        public boolean hasPlayedAdGroup(int adGroupIndex) {
            return !adPlaybackState.adGroups[adGroupIndex].hasUnplayedAds();
        }

        /** The ad's state (AdPlaybackState.AD_STATE_...); ads not yet known are unavailable. */
        public int getAdState(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            return adIndexInAdGroup < adGroup.states.length ? adGroup.states[adIndexInAdGroup]
                    : AdPlaybackState.AD_STATE_UNAVAILABLE;
        }

        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {

            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            return adIndexInAdGroup < adGroup.durationsUs.length ? adGroup.durationsUs[adIndexInAdGroup] : C.TIME_UNSET;
        }
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    public final Window getWindow(int windowIndex, Window window, boolean setTag) {
        return getWindow(windowIndex, window, setTag, 0);
    }

    public abstract Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriod(periodIndex, period, false);
    }

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);
}

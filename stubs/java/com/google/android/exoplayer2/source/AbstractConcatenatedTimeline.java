// Stand-in for ExoPlayer's AbstractConcatenatedTimeline (ExoPlayer is not served): the windows and periods of several
// child timelines one after the other; a period's uid pairs its child's uid with the child's own period uid.
package com.google.android.exoplayer2.source;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

/**
 * Unlike ExoPlayer, which takes a shuffle order and an atomic flag and leaves child lookups by
 * window, period and uid to subclasses, this stub takes the child timelines and uids directly,
 * keeps the children in plain order and finds them by linear scans.
 */
public abstract class AbstractConcatenatedTimeline extends Timeline {
    private final Timeline[] timelines;
    private final Object[] uids;
    private final int[] firstWindowIndices;
    private final int[] firstPeriodIndices;
    private final int windowCount;
    private final int periodCount;

    protected AbstractConcatenatedTimeline(Timeline[] timelines, Object[] uids) {
        this.timelines = timelines;
        this.uids = uids;
        firstWindowIndices = new int[timelines.length];
        firstPeriodIndices = new int[timelines.length];
        int windows = 0;
        int periods = 0;
        for (int i = 0; i < timelines.length; i++) {
            firstWindowIndices[i] = windows;
            firstPeriodIndices[i] = periods;
            windows += timelines[i].getWindowCount();
            periods += timelines[i].getPeriodCount();
        }
        windowCount = windows;
        periodCount = periods;
    }

    public static Object getChildTimelineUidFromConcatenatedUid(Object concatenatedUid) {
        return ((Pair<?, ?>) concatenatedUid).first;
    }

    public static Object getChildPeriodUidFromConcatenatedUid(Object concatenatedUid) {
        return ((Pair<?, ?>) concatenatedUid).second;
    }

    public static Object getConcatenatedUid(Object childTimelineUid, Object childPeriodUid) {
        return Pair.create(childTimelineUid, childPeriodUid);
    }

    public final int getChildCount() {
        return timelines.length;
    }

    public final int getChildIndexByWindowIndex(int windowIndex) {
        return lastIndexAtOrBelow(firstWindowIndices, windowIndex, windowCount);
    }

    public final int getChildIndexByPeriodIndex(int periodIndex) {
        return lastIndexAtOrBelow(firstPeriodIndices, periodIndex, periodCount);
    }

    public final int getChildIndexByChildUid(Object childUid) {
        for (int i = 0; i < uids.length; i++) {
            if (uids[i].equals(childUid)) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    public final Timeline getTimelineByChildIndex(int childIndex) {
        return timelines[childIndex];
    }

    public final int getFirstWindowIndexByChildIndex(int childIndex) {
        return firstWindowIndices[childIndex];
    }

    public final int getFirstPeriodIndexByChildIndex(int childIndex) {
        return firstPeriodIndices[childIndex];
    }

    public final Object getChildUidByChildIndex(int childIndex) {
        return uids[childIndex];
    }

    @Override
    public int getWindowCount() {
        return windowCount;
    }

    @Override
    public int getPeriodCount() {
        return periodCount;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, boolean setTag, long defaultPositionProjectionUs) {
        int child = getChildIndexByWindowIndex(windowIndex);
        timelines[child].getWindow(windowIndex - firstWindowIndices[child], window, setTag, defaultPositionProjectionUs);
        window.firstPeriodIndex += firstPeriodIndices[child];
        window.lastPeriodIndex += firstPeriodIndices[child];
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        int child = getChildIndexByPeriodIndex(periodIndex);
        timelines[child].getPeriod(periodIndex - firstPeriodIndices[child], period, setIds);
        period.windowIndex += firstWindowIndices[child];
        if (setIds) {
            period.uid = getConcatenatedUid(uids[child], period.uid);
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        if (!(uid instanceof Pair)) {
            return C.INDEX_UNSET;
        }
        int child = getChildIndexByChildUid(getChildTimelineUidFromConcatenatedUid(uid));
        if (child == C.INDEX_UNSET) {
            return C.INDEX_UNSET;
        }
        int index = timelines[child].getIndexOfPeriod(getChildPeriodUidFromConcatenatedUid(uid));
        return index == C.INDEX_UNSET ? C.INDEX_UNSET : firstPeriodIndices[child] + index;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        int child = getChildIndexByPeriodIndex(periodIndex);
        return getConcatenatedUid(uids[child], timelines[child].getUidOfPeriod(periodIndex - firstPeriodIndices[child]));
    }

    private int lastIndexAtOrBelow(int[] firstIndices, int index, int count) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        int found = 0;
        for (int i = 0; i < firstIndices.length; i++) {
            // Children with no windows (or periods) share their first index with the next child.
            if (firstIndices[i] <= index && (i + 1 == firstIndices.length || firstIndices[i + 1] > index)) {
                found = i;
                break;
            }
        }
        return found;
    }
}

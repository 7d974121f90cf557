package com.yahoo.mobile.client.android.yvideosdk.callback;

/**
 * Watches how far playback has got and reports each of the given points (fractions of the
 * duration, in ascending order) once, when playback first reaches it. reset() starts over, for a
 * new video.
 */
public abstract class YTimeLineListener {

    private final float[] mTimeLinePercents;
    private int mNextIndex;

    protected YTimeLineListener(float[] timeLinePercents) {
        mTimeLinePercents = timeLinePercents.clone();
    }

    /**
     * Reports, in order, every point not yet reported that percent (0 to 1) has reached. A value
     * that is not a number (an unknown duration) reports nothing.
     */
    public void setCurrentPercent(float percent) {
        if (Float.isNaN(percent)) {
            return;
        }
        while (mNextIndex < mTimeLinePercents.length && percent >= mTimeLinePercents[mNextIndex]) {
            onPassedTimeLinePercent(mNextIndex++);
        }
    }

    public void reset() {
        mNextIndex = 0;
    }

    /**
     * @param index position of the point passed in the array given to the constructor
     */
    public abstract void onPassedTimeLinePercent(int index);
}

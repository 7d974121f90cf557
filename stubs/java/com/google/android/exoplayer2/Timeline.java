// Stand-in for ExoPlayer's Timeline (ExoPlayer is not served): the windows and periods of what is playing.
package com.google.android.exoplayer2;

public abstract class Timeline {

    /** A timeline with nothing in it. */
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }
    };

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }
}

package com.dratemex.mobile.client.android.player.listeners;

/**
 * Interface for objects that react to stalls.
 */

public interface StallListener {

    /**
     * Callback used to update current play time.
     *
     * @param position current position
     * @param duration duration
     */
    default void onPlayTimeChanged(long position, long duration) {}

    /**
     * Called when a stall has been detected.
     */
    default void onStall() {}

    /**
     * Called when a stall times out.
     */
    default void onStallTimedOut(long currentPositionMillis, long stallTimeoutMillis, long time) {}

    /**
     * Non-final, so a subclass may override a relay. Each callback reaches every listener in
     * mListeners in order.
     */
    class StallListenerBroadcaster extends ListenerRegistry<StallListener> implements StallListener {

        @Override
        public void onPlayTimeChanged(long position, long duration) {
            for (StallListener listener : mListeners) {
                listener.onPlayTimeChanged(position, duration);
            }
        }

        @Override
        public void onStall() {
            for (StallListener listener : mListeners) {
                listener.onStall();
            }
        }

        /**
         * Parameter names differ from the interface, but arguments go through by position: the
         * second is the interface's stallTimeoutMillis, not a media duration.
         */
        @Override
        public void onStallTimedOut(long position, long duration, long time) {
            for (StallListener listener : mListeners) {
                listener.onStallTimedOut(position, duration, time);
            }
        }
    }
}

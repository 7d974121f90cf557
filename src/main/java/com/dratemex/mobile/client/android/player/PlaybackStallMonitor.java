/*
 * On each clock tick, compares the player's position with the one seen on the previous tick and
 * reports progress or a stall to playTimeListener. A changed position forwards the position and
 * buffered duration and clears the stall start. An unchanged one reports onStall every tick and,
 * once the stall has lasted config.stallTimeoutMillis, also onStallTimedOut on every tick until
 * the position moves. playTimeListener must be set before the first tick.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.util.PeriodicClock.TickListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;

public final class PlaybackStallMonitor implements TickListener {
    private PlayerConfig config;
    private VdmsPlayer player;
    /**
     * Starting at -1 makes the first tick count as a change unless the position is itself -1.
     */
    private long lastPlayTimeMillis = -1;
    private long stallStartMillis;
    StallListener playTimeListener;

    public PlaybackStallMonitor(VdmsPlayer player, PlayerConfig config) {
        this.player = player;
        this.config = config;
    }

    @Override
    public void onTick() {
        // The player's getPositionInWindow is its play position (getWatchedTimeMs is the time
        // watched, which grows only from these ticks)
        long currentPlayTimeMillis = player.getPositionInWindow();

        if (lastPlayTimeMillis != currentPlayTimeMillis) {
            long currentBufferedTimeMillis = player.getBufferedDuration();
            playTimeListener.onPlayTimeChanged(currentPlayTimeMillis, currentBufferedTimeMillis);
            lastPlayTimeMillis = currentPlayTimeMillis;
            stallStartMillis = -1;
        } else {
            playTimeListener.onStall();
            if (stallStartMillis == -1) {
                // Set only on the first stalled tick, so stallTime is measured from the start of
                // the stall.
                stallStartMillis = System.currentTimeMillis();
            }
            long stallTimeout = config.stallTimeoutMillis;
            long stallTime = System.currentTimeMillis() - stallStartMillis;
            // With the default 30000 ms and one-second ticks, this first fires about 30 ticks into
            // the stall.
            if (stallTime >= stallTimeout) {
                playTimeListener.onStallTimedOut(stallTimeout, currentPlayTimeMillis, stallTime);
            }
        }
    }
}

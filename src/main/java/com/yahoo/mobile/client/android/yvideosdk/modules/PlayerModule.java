/*
 * Holds a VdmsPlayer and a PlayerConfig, and builds a player clock and a playback stall monitor
 * from them. Each provide method creates a new object on every call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackStallMonitor;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

public class PlayerModule {
    /**
     * The player and config set in the constructor are used only by providePlaybackClock.
     */
    private VdmsPlayer player;
    private PlayerConfig playerConfig;

    public PlayerModule(VdmsPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    Clock provideClock() {
        // Does not use the player or config. Every call constructs a separate Clock with these
        // fixed arguments.
        return new Clock("MediaClock", 1000L);
    }

    PlaybackStallMonitor providePlaybackClock() {
        // Despite its name, returns a PlaybackStallMonitor. It is built from the stored player and
        // config, so both must be set before the first call.
        return new PlaybackStallMonitor(player, playerConfig);
    }
}

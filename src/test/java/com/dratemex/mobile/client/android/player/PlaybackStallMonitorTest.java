/*
 * Drives the stall monitor one tick at a time on a proxy player whose answers come from a map that
 * the test changes between ticks. Setting the stall timeout to 0 lets the timeout come right after
 * the stall. Two ticks with a moving position report progress, and a third tick at the same
 * position reports a stall and its timeout.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.StallListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PlaybackStallMonitorTest {

    @Test
    public void movingPositionReportsProgressAndAStillOneAStallThatTimesOut() {
        Map<String, Object> answers = new HashMap<>();
        // A fixed buffered duration is answered on every tick.
        answers.put("getBufferedDuration", 5_000L);
        VdmsPlayer player = FakePlayers.answering(answers);
        PlayerConfig config = new PlayerConfig();
        config.stallTimeoutMillis = 0;
        PlaybackStallMonitor monitor = new PlaybackStallMonitor(player, config);
        List<String> calls = new ArrayList<>();
        monitor.playTimeListener = new StallListener() {
            @Override
            public void onPlayTimeChanged(long position, long duration) {
                calls.add("time " + position);
            }

            @Override
            public void onStall() {
                calls.add("stall");
            }

            @Override
            public void onStallTimedOut(long timeout, long position, long time) {
                calls.add("timeout at " + position);
            }
        };

        // The proxy reads the map on each call, so each put changes what the next tick sees.
        answers.put("getPositionInWindow", 1_000L);
        monitor.onTick();
        answers.put("getPositionInWindow", 2_000L);
        monitor.onTick();
        // The position is still 2000, so this tick gives the stall and then the timeout at that
        // position.
        monitor.onTick();

        assertEquals(List.of("time 1000", "time 2000", "stall", "timeout at 2000"), calls);
    }
}

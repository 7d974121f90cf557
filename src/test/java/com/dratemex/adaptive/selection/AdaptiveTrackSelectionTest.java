/*
 * Robolectric tests of AdaptiveTrackSelection over three video formats: 400 kbit/s, 3 Mbit/s and
 * 1.2 Mbit/s, listed out of bitrate order. A stub bandwidth meter returns whatever the estimate
 * field holds, the load control records every bitrate it is handed, and notifications are
 * collected into a list. The tests cover the first choice without an estimate, switching as the
 * estimate moves, which switch mode reports changes, and starting from a given current bitrate.
 */
package com.dratemex.adaptive.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptiveTrackSelectionTest {

    private long estimate;
    private final List<Integer> loadControlBitrates = new ArrayList<>();
    private final List<SelectionState> notified = new ArrayList<>();

    /**
     * Both methods return the estimate field, so each test steers the selection by assigning it
     * before an update.
     */
    private final BandwidthMeter meter = new BandwidthMeter() {
        @Override
        public long getBitrateEstimate() {
            return estimate;
        }

        @Override
        public long d() {
            return estimate;
        }
    };
    /**
     * Each call appends one bitrate, in call order.
     */
    private final LoadControl loadControl = loadControlBitrates::add;

    private AdaptiveTrackSelection select(int switchMode) {
        TrackGroup group = new TrackGroup(
                new Format("low", "video/avc", 400_000, 640, 360, null),
                new Format("high", "video/avc", 3_000_000, 1920, 1080, null),
                new Format("mid", "video/avc", 1_200_000, 1280, 720, null));
        // Only the switch mode differs between the tests; the handler posts to the main looper,
        // and notifications go to the notified list.
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(
                new Handler(Looper.getMainLooper()), notified::add, meter, 10_000, 25_000, 25_000, 30_000,
                loadControl, switchMode);
        return (AdaptiveTrackSelection) factory.createTrackSelection(group, meter, 0, 1, 2);
    }

    @Test
    public void startsLowWithoutAnEstimateThenFollowsTheBandwidthAndTellsTheLoadControl() {
        AdaptiveTrackSelection selection = select(2);

        estimate = BandwidthMeter.NO_ESTIMATE;
        selection.updateSelectedTrack(0);
        assertEquals("low", selection.getSelectedFormat().id);

        // 75% of 2 Mbit/s leaves room for 1.2 Mbit/s but not for 3 Mbit/s.
        estimate = 2_000_000;
        selection.updateSelectedTrack(1_000_000);
        assertEquals("mid", selection.getSelectedFormat().id);

        // 100 kbit/s is below even the lowest format, and the lowest is still chosen.
        estimate = 100_000;
        selection.updateSelectedTrack(2_000_000);
        assertEquals("low", selection.getSelectedFormat().id);
        // One entry per update, in the order the tracks were chosen.
        assertEquals(List.of(400_000, 1_200_000, 400_000), loadControlBitrates);
    }

    @Test
    public void modeTwoNotifiesOnlyChangesAndOtherModesKeepNoState() {
        AdaptiveTrackSelection selection = select(2);
        estimate = 100_000;
        selection.updateSelectedTrack(0);
        estimate = 10_000_000;
        selection.updateSelectedTrack(1_000_000);
        selection.updateSelectedTrack(2_000_000);
        // Runs the messages pending on the main looper, so notifications posted through the
        // handler arrive before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The first update picks low at 100 kbit/s, and 10 Mbit/s then moves to high. The third
        // update keeps high, so only that switch is reported.
        assertEquals(1, notified.size());
        assertEquals(3_000_000, notified.get(0).selectedBitrate);
        assertEquals(SelectionConstants.REASON_BANDWIDTH, notified.get(0).chosenReason);

        // The estimate is still 10 Mbit/s from above, so this selection goes straight to high.
        AdaptiveTrackSelection silent = select(0);
        silent.updateSelectedTrack(0);
        assertEquals("high", silent.getSelectedFormat().id);
        assertNull(silent.getSelectionData());
    }

    @Test
    public void aGivenCurrentBitrateStartsAtTheFirstTrackNotAboveIt() {
        AdaptiveTrackSelection selection = select(3);
        // Makes a 1.5 Mbit/s format the current one. Without an estimate the pick is mid at 1.2
        // Mbit/s, the highest format not above it, where the first test started at low.
        selection.formats = new Format[] {new Format("prev", "video/avc", 1_500_000, 0, 0, null)};
        selection.currentIndex = 0;
        estimate = BandwidthMeter.NO_ESTIMATE;
        selection.updateSelectedTrack(0);
        assertEquals("mid", selection.getSelectedFormat().id);
    }
}

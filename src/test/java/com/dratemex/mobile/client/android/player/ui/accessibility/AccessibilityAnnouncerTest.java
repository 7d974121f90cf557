/*
 * Checks the spoken time-remaining text written to a view's content description; the text counts
 * down from the second argument to the third, both in milliseconds.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccessibilityAnnouncerTest {

    @Test
    public void timeRemainingSpellsOutHoursMinutesAndSecondsWithZeroForMissingParts() {
        View view = new View(RuntimeEnvironment.getApplication());

        // 3,725,000 ms is 3725 s, which splits into 1 hour, 2 minutes and 5 seconds.
        AccessibilityAnnouncer.updateTimeRemaining(view, 0, 3_725_000);
        assertEquals("1 hours 2 minutes 5 seconds remaining", view.getContentDescription().toString());

        // 120,000 minus 61,000 leaves 59,000 ms, so the hours and minutes come out as 0 rather
        // than being left out.
        AccessibilityAnnouncer.updateTimeRemaining(view, 61_000, 120_000);
        assertEquals("0 hours 0 minutes 59 seconds remaining", view.getContentDescription().toString());
    }
}

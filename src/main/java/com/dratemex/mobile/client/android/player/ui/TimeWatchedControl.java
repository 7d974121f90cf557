/*
 * Formats the play-time position passed to updateTime as [h:]mm:ss text and forwards both time and
 * duration to the accessibility announcer.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;

/**
 * Shows the current play time as [h:]mm:ss, or "00:00" when there is none.
 */
public class TimeWatchedControl extends PlayTimeControlView implements PlayerAware {

    public TimeWatchedControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWatchedControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void updateTime(long time, long duration) {
        // Converts milliseconds to whole seconds by truncation: 59999 ms is 59 s, and anything
        // under 1000 ms shows 00:00.
        int totalSecs = (int) time / 1000;

        String timeStr;
        if (totalSecs <= 0) {
            timeStr = "00:00";
        } else {
            int seconds = totalSecs % 60;
            int minutes = (totalSecs / 60) % 60;
            int hours = totalSecs / 3600;

            // Hours appear only when nonzero and are not padded: 3725000 ms gives 3725 s, shown as
            // 1:02:05.
            timeStr =
                (hours > 0 ? String.valueOf(hours) + ":" : "") +
                        String.format("%02d:%02d", minutes, seconds);
        }

        setText(timeStr);

        AccessibilityAnnouncer.updateTimeRemaining(this, time, duration);
    }
}

/*
 * Formats the duration passed to updateTime as [h:]mm:ss text; the position argument is only
 * forwarded, with the duration, to the accessibility announcer.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;

/**
 * Shows the total duration of the content as [h:]mm:ss, or "00:00" when there is none.
 */
public class TotalTimeControl extends PlayTimeControlView implements PlayerAware {

    public TotalTimeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalTimeControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void updateTime(long time, long duration) {
        // Uses duration, not time; durations under one second show 00:00.
        int totalSecs = (int) duration / 1000;

        String timeStr;
        if (totalSecs <= 0) {
            timeStr = "00:00";
        } else {
            int seconds = totalSecs % 60;
            int minutes = (totalSecs / 60) % 60;
            int hours = totalSecs / 3600;

            // Example: 5400000 ms is 5400 s, giving hours 1, minutes 30 and seconds 0, shown as
            // 1:30:00. Minutes and seconds are always two digits.
            timeStr =
                (hours > 0 ? String.valueOf(hours) + ":" : "") +
                        String.format("%02d:%02d", minutes, seconds);
        }

        setText(timeStr);

        AccessibilityAnnouncer.updateTimeRemaining(this, time, duration);
    }
}

/*
 * Shows the media's total duration as text, formatted the same way as the elapsed time. Each
 * update is also passed on to the accessibility announcer, so both time views report the same
 * position and duration.
 */
package com.quatador.flamingo.watch.screen.video

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
import com.dratemex.mobile.client.android.player.ui.PlayerAware
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer

class TotalTimeView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int = 0)
    : PlayTimeControlView(context, attrs, defStyleAttr), PlayerAware {

    // Same format as TimeWatchedView but from duration; position only goes on to
    // AccessibilityAnnouncer.updateTimeRemaining. E.g. 600000 ms → "10:00"; zero or negative
    // shows 0:00.
    override fun updateTime(position: Long, duration: Long) {
        val totalDuration = if (duration.toInt() <= 0) {
            "0:00"
        } else {
            val seconds = (duration.toInt() / 1000) % 60
            val minutes = (duration.toInt() / 1000) / 60 % 60
            // Hours are not capped at 24. For example, 90000000 ms is 90000 s, which gives 25
            // hours with zero minutes and seconds, so the view shows "25:00:00".
            val hours = (duration.toInt() / 1000) / 60 / 60
            (if (hours > 0) hours.toString() + ":" else "") +
                    String.format(if (hours > 0) "%02d:%02d" else "%01d:%02d", minutes, seconds)
        }

        text = totalDuration

        AccessibilityAnnouncer.updateTimeRemaining(this, position, duration)
    }
}

/*
 * Shows the elapsed playback position as text in a player time control, then passes position and
 * duration on to AccessibilityAnnouncer.updateTimeRemaining.
 */
package com.quatador.flamingo.watch.screen.video

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
import com.dratemex.mobile.client.android.player.ui.PlayerAware
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer

//TODO make common functionality
class TimeWatchedView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int = 0)
    : PlayTimeControlView(context, attrs, defStyleAttr), PlayerAware {

    override fun updateTime(position: Long, duration: Long) {
        // A position of zero or less shows "0:00". Otherwise milliseconds are split into whole
        // hours, minutes and seconds. For example, 3725000 ms is 3725 s, which gives hours 1,
        // minutes 2 and seconds 5 and shows "1:02:05". 65000 ms has no hours and shows "1:05".
        val timeWatched = if (position.toInt() <= 0) {
            "0:00"
        } else {
            val seconds = (position.toInt() / 1000) % 60
            val minutes = (position.toInt() / 1000) / 60 % 60
            val hours = (position.toInt() / 1000) / 60 / 60
            (if (hours > 0) hours.toString() + ":" else "") +
                    String.format(if (hours > 0) "%02d:%02d" else "%01d:%02d", minutes, seconds)
        }

        text = timeWatched

        // The announcer is called with both values on every update, including the zero case.
        AccessibilityAnnouncer.updateTimeRemaining(this, position, duration)
    }
}

/*
 * Inflates the watch player controls into a ConstraintLayout, lets a caller enable and dim the
 * rewind, fast-forward and seek bar together, and routes play and pause clicks to an optional
 * EventHandler. The invokers read eventHandler each time they run, so the handler can be set or
 * replaced after they are created. A null handler or the default empty lambdas make clicks do
 * nothing.
 */
package com.quatador.flamingo.watch.screen.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.flamingo.common.videoplayer.controls.FastForwardControlView
import com.quatador.flamingo.common.videoplayer.controls.RewindControlView
import com.quatador.flamingo.watch.screen.R

class WatchPlayerControlsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout (context, attrs, defStyleAttr) {
    data class EventHandler(
            val onPlayClicked: () -> Unit = {},
            val onPauseClicked: () -> Unit = {}
    )

    var eventHandler: EventHandler? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.watch_player_controls, this, true)
    }

    /**
     * Looks the three views up by id on every call, so those ids must exist in
     * watch_player_controls. The two settings are independent: for example, (false, 0.5f) both
     * disables and half-fades all three views.
     */
    fun setControlsEnabledAlpha(enabled: Boolean, alpha: Float) {
        findViewById<RewindControlView>(R.id.watch_player_rewind).also {
            it.isEnabled = enabled
            it.alpha = alpha
        }

        findViewById<FastForwardControlView>(R.id.watch_player_fastforward).also {
            it.isEnabled = enabled
            it.alpha = alpha
        }

        findViewById<WatchSeekBar>(R.id.watch_player_seekbar).also {
            it.isEnabled = enabled
            it.alpha = alpha
        }
    }

    internal class PlayClickedInvoker(private val view: WatchPlayerControlsView)
        : (() -> Unit) {
        override fun invoke() {
            view.eventHandler?.onPlayClicked?.invoke()
        }
    }

    internal class PauseClickedInvoker(private val view: WatchPlayerControlsView)
        : (() -> Unit) {
        override fun invoke() {
            view.eventHandler?.onPauseClicked?.invoke()
        }
    }
}

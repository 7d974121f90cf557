package com.quatador.flamingo.watch.screen.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerAware

/**
 * Displays a progress bar that drains to empty over five seconds once startCountDown is called.
 * The bar makes itself visible when the animation starts and hides itself when the animation ends.
 * Callers hear about both moments through the eventHandler property. The bound player is only
 * stored here.
 */
open class WatchCountDownControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0)
    : ProgressBar(context, attrs, defStyleAttr), PlayerAware {

    companion object {
        private const val COUNT_DOWN_MILLIS = 5000L
    }

    /**
     * Only one handler can be set at a time; null means no callbacks run.
     */
    var eventHandler : WatchCountDownControlView.EventHandler? = null
    private var player: VdmsPlayer? = null

    override fun bind(player: VdmsPlayer?) {
        this.player = player
    }

    class VisibilityAnimationListener constructor(private val view: WatchCountDownControlView)
        : android.view.animation.Animation.AnimationListener {
        override fun onAnimationRepeat(animation: android.view.animation.Animation?) {
        }

        override fun onAnimationEnd(animation: android.view.animation.Animation?) {
            // hide fires onHideCountDown, so a finished count-down reports its end through the
            // same path as a direct hide.
            view.hide()
        }

        override fun onAnimationStart(animation: android.view.animation.Animation?) {
            // The show callback runs before the view becomes visible.
            view.eventHandler?.onShowCountDown?.invoke()
            view.visibility = View.VISIBLE
        }
    }

    data class EventHandler(
            val onShowCountDown: () -> Unit = {},
            val onHideCountDown: () -> Unit = {})

    /**
     * Runs the up-next progress from full down to empty over [COUNT_DOWN_MILLIS]; the view shows
     * while it runs and hides at its end (see [VisibilityAnimationListener]).
     */
    fun startCountDown() {
        startAnimation(com.quatador.flamingo.watch.screen.ProgressAnimation(this, max.toFloat(), 0f).apply {
            duration = COUNT_DOWN_MILLIS
            setAnimationListener(VisibilityAnimationListener(this@WatchCountDownControlView))
        })
    }

    /**
     * Each call fires onHideCountDown, even when the view is already hidden, and clears any
     * running animation. INVISIBLE keeps the view's layout space.
     */
    fun hide() {
        eventHandler?.onHideCountDown?.invoke()
        clearAnimation()
        visibility = View.INVISIBLE
    }
}

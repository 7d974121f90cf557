/*
 * Rewind button that, once bound to a player, shows its icon and on click seeks back by a number
 * of seconds taken from the layout, never below zero. The drawable comes from the srcRewind XML
 * attribute, else the theme attribute of the same name, else a bundled rewind drawable. updateIcon
 * sets and starts the image, announces the step for accessibility and installs the click handler.
 * bind and each onPlaying callback call it, and it does nothing while the shown resource already
 * equals rewindResId.
 */
package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import com.quatador.flamingo.common.resources.AccessibilityHelper
import com.quatador.flamingo.common.videoplayer.PlayerHelper
import com.quatador.flamingo.common.videoplayer.R
import com.quatador.flamingo.util.glide.ImageView
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerAware
import java.util.concurrent.TimeUnit

open class RewindControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), PlayerAware {
    private var player: VdmsPlayer? = null
    private val playerListener = PlayingListener()
    /**
     * Last id given to setImageResource, the guard value updateIcon checks.
     */
    private var currentResId = 0
    /**
     * Step in milliseconds; deltaDecrease is read in seconds with default 10, giving 10000.
     */
    private var deltaMillis = 0L

    /**
     * Resource id of the drawable to be shown when in rewind mode.
     */
    @get:DrawableRes
    @setparam:DrawableRes
    var rewindResId: Int = 0
        set(value) {
            field = value
            // Refreshes only while playback is active; in init the player is null, so setting the
            // id there draws nothing.
            player?.takeIf { PlayerHelper.isPlaybackActive(it) }?.let { updateIcon() }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RewindControlView).run {
            try {
                deltaMillis = TimeUnit.SECONDS.toMillis(getInteger(R.styleable.RewindControlView_deltaDecrease, 10).toLong())
                val rewindAttr = TypedValue()
                context.theme.resolveAttribute(R.attr.srcRewind, rewindAttr, true)
                // A resourceId of 0 means the theme gives no drawable, so the bundled one is used.
                val defaultFastForwardResId = if (rewindAttr.resourceId != 0) rewindAttr.resourceId else R.drawable.rewind
                rewindResId = getResourceId(R.styleable.RewindControlView_srcRewind, defaultFastForwardResId)

                // Previews never bind a player, so they get the icon here.
                if (isInEditMode) {
                    updateIcon()
                }
            } finally {
                recycle()
            }
        }
    }

    private fun updateIcon() {
        if (currentResId == rewindResId) {
            return
        }
        // Announces the step in seconds, e.g. 10000 ms as 10.
        applySeekDelta()
        setImageResource(rewindResId)
        (drawable as? Animatable)?.run { start() }
        // Replaces any earlier click listener; before the first updateIcon the view has none, so
        // an unbound view ignores taps.
        setOnClickListener {
            player?.apply {
                // Seeks only when the player is seekable; otherwise the click does nothing.
                if (isSeekable) {
                    val seekOffset = currentPosition - deltaMillis
                    // Never seeks below 0. E.g. position 4000 minus delta 10000 gives -6000,
                    // which becomes 0.
                    seekTo(if (seekOffset < 0L) 0L else seekOffset)
                }
            }
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        currentResId = resId
    }

    override fun bind(player: VdmsPlayer?) {
        // Detaching from the old player keeps its onPlaying callbacks from reaching this view
        // after a rebind.
        this.player?.removePlaybackListener(playerListener)
        this.player = player
        player ?: return
        // updateIcon runs before the listener is added, so the icon is set even if no
        // onPlaying callback follows.
        updateIcon()
        player.addPlaybackListener(playerListener)
    }

    /**
     * For testing
     */
    @VisibleForTesting
    private fun applySeekDelta() {
        AccessibilityHelper.announceRewind(this, TimeUnit.MILLISECONDS.toSeconds(deltaMillis))
    }

    private inner class PlayingListener : PlaybackListener.PlaybackListenerBroadcaster() {
        override fun onPlaying() {
            super.onPlaying()
            updateIcon()
        }
    }
}

/*
 * Fast-forward button that, once bound to a player, shows its icon and on click seeks forward by a
 * number of seconds read from the layout. The icon comes from the XML attribute, else the theme's
 * srcFastForward, else a bundled drawable. updateIcon sets and starts the image, announces the
 * step for accessibility and installs the click handler. It runs on bind and on each onPlaying
 * callback, but acts only when the shown resource differs from fastForwardResId.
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

open class FastForwardControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), PlayerAware {
    private var player: VdmsPlayer? = null
    private val playerListener = PlayingListener()
    /**
     * Id last passed to setImageResource; updateIcon compares it with fastForwardResId to skip
     * repeat work.
     */
    private var currentResId = 0
    /**
     * Seek step in milliseconds; the attribute is in seconds, so the default 10 becomes 10000.
     */
    private var deltaMillis = 0L

    /**
     * Resource id of the drawable to be shown when in fast forward mode.
     */
    @get:DrawableRes
    @setparam:DrawableRes
    var fastForwardResId: Int = 0
        set(value) {
            field = value
            // Refreshes the icon at once only while playback is active; otherwise the new id shows
            // on the next bind or onPlaying. During init the player is still null, so nothing
            // happens here.
            player?.takeIf { PlayerHelper.isPlaybackActive(it) }?.let { updateIcon() }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.FastForwardControlView).run {
            try {
                deltaMillis = TimeUnit.SECONDS.toMillis(getInteger(R.styleable.FastForwardControlView_deltaIncrease, 10).toLong())
                val fastForwardAttr = TypedValue()
                context.theme.resolveAttribute(R.attr.srcFastForward, fastForwardAttr, true)
                // resourceId is 0 when the theme gives no drawable for the attribute, which
                // selects the bundled default.
                val defaultFastForwardResId = if (fastForwardAttr.resourceId != 0) fastForwardAttr.resourceId else R.drawable.fast_forward
                fastForwardResId = getResourceId(R.styleable.FastForwardControlView_srcFastForward, defaultFastForwardResId)
                // Layout previews never bind a player, so the icon is applied here for them.
                if (isInEditMode) {
                    updateIcon()
                }
            } finally {
                // Returns the TypedArray even if reading an attribute throws.
                recycle()
            }
        }
    }

    private fun updateIcon() {
        if (currentResId == fastForwardResId) {
            return
        }
        applySeekDelta()
        setImageResource(fastForwardResId)
        (drawable as? Animatable)?.run { start() }
        // The handler exists only after the first updateIcon, so an unbound view ignores clicks.
        // Example: position 55000 plus delta 10000 is 65000; with positionInWindow 60000 the seek
        // goes to 60000.
        setOnClickListener {
            player?.apply {
                // Seeks only when the player is seekable; otherwise the click does nothing.
                if (isSeekable) {
                    // Clamped to positionInWindow, the player's position in the current window.
                    seekTo((currentPosition + deltaMillis).let { if (it > positionInWindow) positionInWindow else it })
                }
            }
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // Recording the id here means any caller of setImageResource also moves the guard that
        // updateIcon checks.
        currentResId = resId
    }

    override fun bind(player: VdmsPlayer?) {
        this.player?.removePlaybackListener(playerListener)
        this.player = player
        player ?: return
        updateIcon()
        player.addPlaybackListener(playerListener)
    }

    /**
     * For testing
     */
    @VisibleForTesting
    private fun applySeekDelta() {
        AccessibilityHelper.announceFastForward(this, TimeUnit.MILLISECONDS.toSeconds(deltaMillis))
    }

    private inner class PlayingListener : PlaybackListener.PlaybackListenerBroadcaster() {
        override fun onPlaying() {
            super.onPlaying()
            updateIcon()
        }
    }
}

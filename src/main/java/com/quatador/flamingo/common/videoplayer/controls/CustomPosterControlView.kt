/*
 * Shows a poster image over the player until video starts, then hides it. bind attaches a playback
 * listener to one player at a time. The listener makes the poster visible while the player is
 * idle, initializing or initialized, and hides it on the first rendered frame when
 * goneOnRenderedFirstFrame is true.
 */
package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quatador.flamingo.common.videoplayer.PlayerHelper
import com.quatador.flamingo.util.glide.ImageView
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerAware

class CustomPosterControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: kotlin.Int = 0
) : ImageView(context, attrs, defStyleAttr), PlayerAware {

    private var player: VdmsPlayer? = null
    private val listener = PosterStateListener()

    /**
     * Whether to gone [CustomPosterControlView] when the first frame is rendered.
     * Setting this to true allows Poster to be gone right after the first frame is rendered.
     */
    var goneOnRenderedFirstFrame = true

    override fun bind(player: VdmsPlayer?) {
        // Detaches from the previous player first, so it stops changing this view after a rebind;
        // passing null only unbinds and leaves visibility as it was.
        this.player?.removePlaybackListener(listener)
        this.player = player
        player ?: return
        // Sets visibility from the player's state at bind time instead of waiting for a later
        // callback.
        visibility = if (PlayerHelper.isPlaybackActive(player)) View.GONE else View.VISIBLE
        player.addPlaybackListener(listener)
    }

    private inner class PosterStateListener : PlaybackListener.PlaybackListenerBroadcaster() {

        override fun onIdle() {
            super.onIdle()
            visibility = View.VISIBLE
        }

        override fun onInitializing() {
            super.onInitializing()
            visibility = View.VISIBLE
        }

        override fun onInitialized() {
            super.onInitialized()
            visibility = View.VISIBLE
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            // The flag is read on each callback, so a change applies to the next first frame.
            if (goneOnRenderedFirstFrame) {
                visibility = View.GONE
            }
        }
    }
}

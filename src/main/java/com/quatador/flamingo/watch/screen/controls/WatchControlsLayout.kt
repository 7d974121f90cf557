package com.quatador.flamingo.watch.screen.controls

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.ui.ControlsLayout

class WatchControlsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ControlsLayout(context, attrs, defStyleAttr) {
    private var player: VdmsPlayer? = null
    /**
     * While false, every showControls call is dropped, including the one made when playback
     * pauses.
     */
    internal var showAllowed: Boolean = true

    // Shows the controls whenever playback is paused
    private val playerListener = PlayerEventListener()

    override fun showControls(animated: Boolean) {
        if (!showAllowed) {
            return
        }
        super.showControls(animated)
    }

    override fun hideControls(animated: Boolean) {
        // Stops any running view property animation before hiding, so it does not keep changing
        // the view after the hide.
        animate().cancel()
        super.hideControls(animated)
    }

    override fun bind(player: VdmsPlayer?) {
        // The listener is removed from the previous player and added to the new one, so the listener stays attached
        // to only the bound player.
        this.player?.removePlaybackListener(playerListener)
        // setIndefinite is true only while super.bind runs and false afterwards.
        setIndefinite(true)
        super.bind(player)
        setIndefinite(false)
        this.player = player
        this.player?.addPlaybackListener(playerListener)
    }

    private inner class PlayerEventListener : PlaybackListener.PlaybackListenerBroadcaster() {
        override fun onPaused() {
            super.onPaused()
            showControls(true)
        }

    }
}

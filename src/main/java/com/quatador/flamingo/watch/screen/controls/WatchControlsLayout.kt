package com.quatador.flamingo.watch.screen.controls

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.q
import com.dratemex.mobile.client.android.player.listeners.h_2
import com.dratemex.mobile.client.android.player.ui.ControlsLayout

class WatchControlsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ControlsLayout(context, attrs, defStyleAttr) {
    private var player: q? = null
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

    override fun bind(player: q?) {
        // b is called on the previous player and a on the new one, so the listener stays attached
        // to only the bound player.
        this.player?.b(playerListener)
        // setIndefinite is true only while super.bind runs and false afterwards.
        setIndefinite(true)
        super.bind(player)
        setIndefinite(false)
        this.player = player
        this.player?.a(playerListener)
    }

    private inner class PlayerEventListener : h_2.a_2() {
        override fun onPaused() {
            super.onPaused()
            showControls(true)
        }

    }
}

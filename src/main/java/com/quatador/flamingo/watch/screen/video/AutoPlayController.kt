/*
 * Pauses or resumes playback through the given playback controller, depending on a lock flag.
 * setControlsEnabled sets the flag and acts on it at once, while setPlayer and isReady read it
 * later.
 */
package com.quatador.flamingo.watch.screen.video

import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.CompositePlayerViewBehavior

class AutoPlayController(
    private val controls: CompositePlayerViewBehavior.PlaybackController
) : CompositePlayerViewBehavior.PlayerBehavior {

    /**
     * Starts false, so a fresh controller reports ready and plays the first non-null player.
     */
    private var controlsLocked: Boolean = false

    /**
     * Passing true locks and pauses, and passing false unlocks and plays.
     */
    fun setControlsEnabled(inputControlsLocked: Boolean) {
        controlsLocked = inputControlsLocked
        if (controlsLocked) {
            controls.pause()
        } else {
            controls.play()
        }
    }

    /**
     * controls.play() is repeated for each non-null player only while unlocked, so a lock holds
     * across player changes.
     */
    override fun setPlayer(player: VdmsPlayer?) {
        if (player != null && isReady()) {
            controls.play()
        }
    }

    override fun isReady(): Boolean = !controlsLocked

    override fun attach(playerView: PlayerView) {}
    override fun detach(playerView: PlayerView) {}
}

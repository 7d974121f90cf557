package com.quatador.flamingo.common.videoplayer

import com.dratemex.mobile.client.android.player.VdmsPlayer

/**
 * Player state questions that the player controls ask.
 */
object PlayerHelper {

    /**
     * Whether playback has got going: the player is playing, or paused in the middle of a video.
     */
    fun isPlaybackActive(player: VdmsPlayer): Boolean =
        player.isPlaying || player.capabilities.isPaused
}

package com.quatador.flamingo.common.videoplayer

import com.dratemex.mobile.client.android.player.VdmsPlayer

/**
 * Player questions that the app's player controls ask.
 */
object VideoPlayerUtils {

    fun isPlaying(player: VdmsPlayer): Boolean = player.capabilities.isPlaying
}

/** Whether the player has played its video to the end. */
fun VdmsPlayer.isPlaybackComplete(): Boolean = capabilities.isCompleted

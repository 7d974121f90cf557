package com.quatador.flamingo.common.videoplayer

import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Player questions that the app's player controls ask.
 */
object VideoPlayerUtils {

    fun isPlaying(player: VdmsPlayer): Boolean = player.capabilities.isPlaying

    /** Whether the current video is split into segments (its metadata lists segment markers). */
    fun isSegmented(player: VdmsPlayer): Boolean = getMarkers(player).isNotEmpty()

    /** The segment markers of the current video, none for a video without segments. */
    fun getMarkers(player: VdmsPlayer): List<MarkerMetadata> =
        (player.currentMediaItem as? SapiMediaItem)?.segments ?: emptyList()
}

/** Whether the player has played its video to the end. */
fun VdmsPlayer.isPlaybackComplete(): Boolean = capabilities.isCompleted

package com.quatador.flamingo.common.videoplayer

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

/**
 * The app's player view: plays a video given by its id, whose streams and metadata the player's
 * behavior fetches from the video service (SAPI) before the player is created.
 */
class VdmsPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    /** The id of the video loaded last, null before any. */
    var videoUuid: String? = null
        private set

    /** Setting an id loads that video. */
    var videoId: String?
        get() = videoUuid
        set(id) {
            if (id != null) loadVideo(id)
        }

    fun loadVideo(id: String) {
        videoUuid = id
        setMediaSource(SapiMediaItem().apply {
            mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(id).build()
        })
    }

    /** A play asked for before the video's player was bound: it plays once bound. */
    private var playPending = false

    /**
     * Starts (or resumes) the bound player. Asked before the player is bound (the video is still
     * being fetched), the player plays as soon as it is bound.
     */
    fun play() {
        val player = player
        playPending = player == null
        if (player != null && !player.isPrepared) {
            // A player created without a saved state has its playlist only: it is prepared here
            // (the player names its prepare-to-play seekToPosition), from the start
            player.seekToPosition(0, 0L)
        }
        // The player (NotificationHost) starts playback in play(), as the play button calls it
        player?.play()
    }

    override fun bind(newPlayer: VdmsPlayer?, playerSavedState: VDMSPlayerStateSnapshot?) {
        super.bind(newPlayer, playerSavedState)
        if (newPlayer != null && playPending) {
            play()
        }
    }
}

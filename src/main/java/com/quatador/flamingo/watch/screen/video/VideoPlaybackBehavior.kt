package com.quatador.flamingo.watch.screen.video

import android.util.AttributeSet
import com.quatador.flamingo.common.videoplayer.isPlaybackComplete
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.listeners.StallListener
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.ActivityLifecycleBehavior

class VideoPlaybackBehavior constructor(
    view: PlayerView,
    set: AttributeSet? = null,
    private val handlers: EventHandler
) : BasicPlayerViewBehavior(view, set) {

    private var player: VdmsPlayer? = null
    private var controlsBehavior: ActivityLifecycleBehavior? = null
    private var autoPlayController: AutoPlayController? = null

    /**
     * Runs each time a player is set and builds a fresh controls behavior and AutoPlayController,
     * so the new controller always starts unlocked; the previous ones are removed once the player
     * is bound.
     */
    override fun bindPlayer(player: VdmsPlayer?) {
        val previous = listOf(controlsBehavior, autoPlayController)
        controlsBehavior = ActivityLifecycleBehavior(controller)
        autoPlayController = AutoPlayController(controller)

        addBehavior(controlsBehavior)
        addBehavior(autoPlayController)

        this.player?.removePlaybackListener(playbackListener)
        this.player?.removeStallListener(playTimeListener)

        super.bindPlayer(player)
        previous.forEach { removeBehavior(it) }

        this.player = player
        this.player?.addPlaybackListener(playbackListener)
        this.player?.addStallListener(playTimeListener)
    }

    /**
     * Listens for event bubbled from the player and forwards interesting ones to registered [EventHandler]
     */
    private val playbackListener = object : PlaybackListener.PlaybackListenerBroadcaster() {

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            handlers.onRenderedFirstFrame()
        }

        override fun onSizeAvailable(width: Long, height: Long) {
            super.onSizeAvailable(width, height)
            // Aspect ratio is reported as height over width
            val aspectRatio = height.toDouble() / width.toDouble()
            handlers.onAspectRatioAvailable(aspectRatio)
        }

        override fun onPlayComplete() {
            super.onPlayComplete()
            handlers.onVideoEnded()
        }

        override fun onPlaying() {
            super.onPlaying()
            handlers.onVideoPlaying()
        }

        override fun onPaused() {
            super.onPaused()
            handlers.onVideoPaused()
        }

        override fun onPrepared() {
            super.onPrepared()
            handlers.onPlayerPrepared()
        }
    }

    /**
     * We listen for the first time update to rewind the stream back to position 0 once playback has completed
     */

    private val playTimeListener: StallListener.StallListenerBroadcaster = object : StallListener.StallListenerBroadcaster() {
        override fun onPlayTimeChanged(position: Long, duration: Long) {
            super.onPlayTimeChanged(position, duration)

            // With no player, or playback not complete, only the b call below runs.
            if (player?.isPlaybackComplete() == true) {
                player?.seekTo(0L)
            }
            // Runs on every time update, whether or not playback had completed.
            player?.removeStallListener(this)
        }
    }

    /**
     * Does nothing until a player is set, because autoPlayController is only created there.
     */
    fun setAutoPlayEnabled(enabled: Boolean) {
        autoPlayController?.setControlsEnabled(enabled)
    }

    /**
     * Events which happened on the player to which registered callbacks will be notified
     */
    data class EventHandler(
        val onRenderedFirstFrame: () -> Unit = {},
        val onAspectRatioAvailable: (aspectRatio: Double) -> Unit = {},
        val onVideoEnded: () -> Unit = {},
        val onVideoPlaying: () -> Unit = {},
        val onVideoPaused: () -> Unit = {},
        val onPlayerPrepared: () -> Unit = {}
    )
}

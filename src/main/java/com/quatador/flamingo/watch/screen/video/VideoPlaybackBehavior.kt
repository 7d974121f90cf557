package com.quatador.flamingo.watch.screen.video

import android.util.AttributeSet
import com.quatador.flamingo.common.videoplayer.isPlaybackComplete
import com.dratemex.mobile.client.android.player.listeners.h_2
import com.dratemex.mobile.client.android.player.listeners.j
import com.dratemex.mobile.client.android.player.q
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.g_2

class VideoPlaybackBehavior private constructor(
    view: PlayerView,
    set: AttributeSet? = null,
    private val handlers: EventHandler
) : BasicPlayerViewBehavior(view, set) {

    private var player: q? = null
    private var controlsBehavior: g_2? = null
    private var autoPlayController: AutoPlayController? = null

    /**
     * Runs each time a player is set and builds a fresh controls behavior and AutoPlayController,
     * so the new controller always starts unlocked.
     */
    override fun a(player: q?) {
        controlsBehavior = g_2(autoPlayControls)
        autoPlayController = AutoPlayController(autoPlayControls)

        a(controlsBehavior)
        a(autoPlayController)

        this.player?.b(playbackListener)
        this.player?.b(playTimeListener)

        super.a(player)

        this.player = player
        this.player?.a(playbackListener)
        this.player?.a(playTimeListener)
    }

    /**
     * Listens for event bubbled from the player and forwards interesting ones to registered [EventHandler]
     */
    private val playbackListener = object : h_2.a_2() {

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

    private val playTimeListener: j.a_2 = object : j.a_2() {
        override fun onPlayTimeChanged(position: Long, duration: Long) {
            super.onPlayTimeChanged(position, duration)

            // With no player, or playback not complete, only the b call below runs.
            if (player?.isPlaybackComplete() == true) {
                player?.b(0L)
            }
            // Runs on every time update, whether or not playback had completed.
            player?.b(playTimeListener)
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

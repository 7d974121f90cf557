/*
 * Provides a play/pause image button that mirrors a bound player. bind picks the icon from whether
 * the player is playing, then subscribes a listener that swaps icons on onPlaying and onPaused.
 * Each icon switch also installs that icon's click action. Clicking play calls play and clicking
 * pause calls pause; both then record analytics and notify every registered EventHandler.
 * currentImageResId, kept current by the setImageResource override, lets the show methods skip
 * work when their icon is already displayed.
 */
package com.quatador.flamingo.watch.screen.video

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import com.quatador.flamingo.common.videoplayer.VideoPlayerUtils
import com.quatador.flamingo.util.glide.ImageView
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer
import com.dratemex.mobile.client.android.player.ui.PlayerAware
import com.dratemex.mobile.client.android.player.ui.PlayerAnalyticsTracker
import java.util.concurrent.CopyOnWriteArraySet

open class WatchPlayPauseControlView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr), PlayerAware {
    data class EventHandler(
            val onPauseClicked: () -> Unit = {},
            val onPlayClicked: () -> Unit = {})

    private var playResId: Int = 0
    private var pauseResId: Int = 0
    private var player: VdmsPlayer? = null
    // Starts at 0, so the first show call always sets an icon unless its resource id is also 0.
    private var currentImageResId: Int = 0
    private val playerListener = PlayerStateListener()
    private val actionHandler = PlayerAnalyticsTracker()
    // The copy-on-write set lets handlers be added while a click is iterating. Equal EventHandler
    // data instances are stored only once.
    private val eventHandlers = CopyOnWriteArraySet<EventHandler>()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView)
        try {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.srcPlay, typedValue, true)
            // The icon source is the view attribute first, then the theme attribute, then the
            // built-in drawable. A resourceId of 0 means the theme gave nothing.
            val playResDefault = if (typedValue.resourceId != 0) typedValue.resourceId else R.drawable.ic_play

            context.theme.resolveAttribute(R.attr.srcPause, typedValue, true)
            val pauseResDefault = if (typedValue.resourceId != 0) typedValue.resourceId else R.drawable.ic_pause

            setPlayResId(a.getResourceId(R.styleable.PlayPauseControlView_srcPlay, playResDefault))
            setPauseResId(a.getResourceId(R.styleable.PlayPauseControlView_srcPause, pauseResDefault))

            // The layout editor has no player, so the play icon is shown there.
            if (isInEditMode) {
                showPlayButton()
            }
        } finally {
            a.recycle()
        }
    }

    // With no bound player, only the id is stored and the icon waits for bind or a state change.
    open fun setPlayResId(@DrawableRes playResId: Int) {
        this.playResId = playResId
        player?.let {
            if (!VideoPlayerUtils.isPlaying(it)) {
                showPlayButton()
            }
        }
    }

    fun addEventHandler(eventHandler: EventHandler) {
        eventHandlers.add(eventHandler)
    }

    open fun setPauseResId(@DrawableRes pauseResId: Int) {
        this.pauseResId = pauseResId
        player?.let {
            if (VideoPlayerUtils.isPlaying(it)) {
                showPauseButton()
            }
        }
    }

    fun showPlayButton() {
        // This guard stops a repeated onPlaying or onPaused call from restarting the animation or
        // re-announcing the description.
        if (currentImageResId == playResId) {
            return
        }

        AccessibilityAnnouncer.setPlayDescription(this)

        setImageResource(playResId)
        val drawable = drawable
        if (drawable is Animatable) {
            drawable.start()
        }
        // This listener replaces any earlier one, so only the action for the current icon is
        // wired.
        setOnClickListener {
            // VdmsPlayer.play() starts or resumes playback.
            player?.play()
            // With no player, the click still notifies the handlers, even though nothing plays.
            player?.let {
                actionHandler.trackPlayPause(it, true)
            }
            eventHandlers.forEach {
                it.onPlayClicked.invoke()
            }
        }
    }

    fun showPauseButton() {
        if (currentImageResId == pauseResId) {
            return
        }

        AccessibilityAnnouncer.setPauseDescription(this)

        setImageResource(pauseResId)
        val drawable = drawable
        if (drawable is Animatable) {
            drawable.start()
        }
        // Without a player, pause and tracking are skipped but the handlers still run.
        setOnClickListener {
            player?.let {
                // VdmsPlayer.pause() pauses playback.
                it.pause()
                actionHandler.trackPlayPause(it, false)
            }
            eventHandlers.forEach {
                it.onPauseClicked.invoke()
            }
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        currentImageResId = resId
    }


    // The listener is first removed from the previous player so that player stops driving the
    // icon. Passing null unbinds and leaves the current icon as it is.
    override fun bind(player: VdmsPlayer?) {
        this.player?.removePlaybackListener(playerListener)
        this.player = player
        if (player == null) {
            return
        }
        if (VideoPlayerUtils.isPlaying(player)) {
            showPauseButton()
        } else {
            showPlayButton()
        }
        // The icon is set before subscribing, so it matches the player's state before any callback
        // arrives.
        player.addPlaybackListener(playerListener)

    }

    // As an inner class, the listener can call the show methods of its view.
    private inner class PlayerStateListener : PlaybackListener.PlaybackListenerBroadcaster() {
        override fun onPlaying() {
            super.onPlaying()
            showPauseButton()
        }

        override fun onPaused() {
            super.onPaused()
            showPlayButton()
        }
    }
}

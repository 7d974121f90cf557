/*
 * Shows an animated loading image while a bound player is getting ready or buffering, and hides it
 * once frames arrive or an error is reported. Binding swaps the playback and buffer listeners over
 * to the new player and sets the starting visibility from the player's capabilities. A buffer
 * start does not show the image at once: it posts a delayed runnable. Every hide, and detaching
 * from the window, cancels that runnable, so short stalls never flash the image.
 */
package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quatador.flamingo.util.glide.GlideUtils
import com.quatador.flamingo.util.glide.ImageView
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.ui.PlayerAware

class VideoLoadingBar : ImageView, PlayerAware {
  private var player: VdmsPlayer? = null
  private val playerListener = PlayerListener()
  private val bufferListener = BufferListener()
  private val showRunnable = ShowRunnable()

  constructor(context: Context, attrs: AttributeSet?) : super(
    context,
    attrs
  )

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  /**
   * Both listeners are removed from the previous player before the new one is stored, so only one
   * player drives visibility.
   */
  override fun bind(player: VdmsPlayer?) {
    this.player?.removePlaybackListener(playerListener)
    this.player?.removeBufferListener(bufferListener)
    this.player = player

    // With no player, the bar stays visible and no listeners are added.
    if (player == null) {
      visibility = VISIBLE
      return
    }

    // show the loading bar by default only while the player is initializing or initialized
    player.capabilities.let {
      if (!it.isInitializing() && !it.isInitialized()) {
        hide()
      } else {
        visibility = VISIBLE
      }
    }

    player.addPlaybackListener(playerListener)
    player.addBufferListener(bufferListener)
  }

  /**
   * Cancelling the pending show first matters: otherwise a buffer start followed quickly by
   * prepared or complete would still make the bar visible later.
   */
  fun hide() {
    removeCallbacks(showRunnable)
    visibility = GONE
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Drops a pending show so the runnable does not run after the view leaves the window.
    removeCallbacks(showRunnable)
  }

  fun setProgressResource(@DrawableRes resourceId: Int) {
    // Glide loads the drawable as an animated GIF into this view, caching it with
    // DiskCacheStrategy.ALL.
    GlideUtils.with(context).asGif()
      .load(resourceId)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(this)
  }

  private inner class PlayerListener : PlaybackListener.PlaybackListenerBroadcaster() {
    override fun onInitializing() {
      super.onInitializing()
      visibility = VISIBLE
    }

    override fun onInitialized() {
      super.onInitialized()
      visibility = VISIBLE
    }

    override fun onPreparing() {
      super.onPreparing()
      visibility = VISIBLE
    }

    override fun onPrepared() {
      super.onPrepared()
      hide()
    }

    override fun onFrame() {
      super.onFrame()
      hide()
    }

    override fun onFatalErrorRetry() {
      super.onFatalErrorRetry()
      visibility = VISIBLE
    }

    override fun onPlaybackNonFatalErrorEncountered(
      code: String?,
      message: String?
    ) {
      super.onPlaybackNonFatalErrorEncountered(code, message)
      hide()
    }

    override fun onPlaybackFatalErrorEncountered(
      code: String?,
      message: String?
    ) {
      super.onPlaybackFatalErrorEncountered(code, message)
      hide()
    }
  }

  private inner class BufferListener :
    com.dratemex.mobile.client.android.player.listeners.BufferListener.BufferListenerBroadcaster() {
    override fun onBufferStart() {
      super.onBufferStart()
      // The bar appears only if buffering lasts 1000 ms; onBufferComplete within that time cancels
      // it through hide.
      postDelayed(showRunnable, 1000)
    }

    override fun onBufferComplete() {
      super.onBufferComplete()
      hide()
    }
  }

  private inner class ShowRunnable : Runnable {
    override fun run() {
      // Sets only visibility; it is posted by onBufferStart and cancelled by hide and
      // onDetachedFromWindow.
      visibility = VISIBLE
    }
  }
}

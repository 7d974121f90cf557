/*
 * Turns touches on a player surface into playback navigation: a tap on the left part of the width
 * steps back one marker, and a tap elsewhere steps forward. At the first or last marker it asks
 * the host for the previous or next video instead of seeking. The host hands over the player
 * through bind, which also attaches a content listener. That listener keeps a MarkerIndex of the
 * current content's markers, which handleTap reads. A press that is shown pauses playback, and the
 * release that the gesture detector does not consume resumes it.
 */
package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.quatador.flamingo.common.videoplayer.VideoPlayerUtils as MarkerUtils
import com.quatador.flamingo.common.videoplayer.R
import com.quatador.flamingo.common.videoplayer.markers.MarkerIndex
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.ui.PlayerAware

class VideoControlView
@JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttribute: Int = 0
) : View(
  context,
  attrs,
  defStyleAttribute
), PlayerAware {

  // Callbacks the host can set; each defaults to a no-op. The Int passed to the next and previous
  // callbacks is the marker index found at the current position.
  data class EventHandler(
    val onNextVideoRequested: (markerIndex: Int) -> Unit = {},
    val onPreviousVideoRequested: (markerIndex: Int) -> Unit = {},
    val onLongPressed: () -> Unit = {},
    val onPressReleased: () -> Unit = {}
  )

  // While this is null, taps still seek between markers, but the edge, long-press and release
  // callbacks go nowhere.
  var eventHandler: EventHandler? = null

  private var player: VdmsPlayer? = null
  private var deltaChange: Int = 0
  private var tapAreaThreshold: Float = 0f
  private var markers: MarkerIndex? = null

  // Single and double taps both go through handleTap, so a quick second tap moves one more marker
  // rather than being dropped.
  internal val gestureListener =
    object : GestureDetector.SimpleOnGestureListener() {
      override fun onSingleTapConfirmed(e: MotionEvent) = handleTap(e)

      override fun onDoubleTap(e: MotionEvent) = handleTap(e)

      override fun onShowPress(event: MotionEvent?) {
        // VdmsPlayer.pause() pauses playback; the release in onTouchEvent resumes it with play().
        player?.pause()
      }

      override fun onLongPress(event: MotionEvent?) {
        eventHandler?.onLongPressed?.invoke()
      }
    }

  private val gestureDetector = GestureDetectorCompat(context, gestureListener)
  private val playerListener: PlaybackListener = PlayerListener()

  init {
    // Defaults are 1 and 0.25. The typed array is recycled in finally so it is returned even if a
    // read throws.
    val a = context.obtainStyledAttributes(attrs, R.styleable.VideoControlView)
    try {
      deltaChange = a.getInteger(R.styleable.VideoControlView_deltaChange, 1)
      tapAreaThreshold = a.getFloat(R.styleable.VideoControlView_tapAreaThreshold, 0.25f)
    } finally {
      a.recycle()
    }

    // A clickable view makes super.onTouchEvent return true, so the view keeps receiving the rest
    // of each gesture, including the up event.
    isClickable = true
    isFocusable = true
  }

  override fun bind(player: VdmsPlayer?) {
    // The listener is detached from the old player first, so a replaced player stops rebuilding
    // this view's markers.
    this.player?.removePlaybackListener(playerListener)
    this.player = player
    player?.addPlaybackListener(playerListener)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Resumes playback only on up or cancel events that the detector reports it did not handle.
    if (!gestureDetector.onTouchEvent(event)) {
      if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
        player?.play()
        eventHandler?.onPressReleased?.invoke()
      }
    }

    return super.onTouchEvent(event)
  }

  private fun handleTap(event: MotionEvent): Boolean {
    // No seek happens without a player, or while its buffered duration is unset. Returning false
    // leaves the tap unhandled.
    if (player == null || player?.bufferedDuration == TIME_UNSET) return false

    // Worked example: with a width of 1000 px and a threshold of 0.25, a tap at x < 250 goes back
    // and any other tap goes forward.
    if (event.x < width * tapAreaThreshold) {
      markers?.let { markers ->
        val target = markers.indexAt(player?.positionInWindow ?: 0L)
        if (target != -1) {
          // A target of -1 from indexAt is ignored. Marker 0 has nothing before it, so the host is
          // asked for the previous video; otherwise the player seeks to the start of the previous
          // marker.
          when (target) {
            0 -> eventHandler?.onPreviousVideoRequested?.invoke(target)
            else -> {
              val marker = markers.markers[target - 1]
              player?.seekToOffset(marker.startTime.toLong())
            }
          }
        }
      }
    } else {
      markers?.let { markers ->
        val target = markers.indexAt(player?.positionInWindow ?: 0L)
        if (target != -1) {
          // From the last marker the host is asked for the next video. Otherwise the player seeks
          // to the start of marker target + 1; for example, from marker 2 of 5 it seeks to marker
          // 3.
          if (target == markers.markers.size - 1) {
            eventHandler?.onNextVideoRequested?.invoke(target)
          } else {
            val marker = markers.markers[target + 1]
            player?.seekToOffset(marker.startTime.toLong())
          }
        }
      }
    }

    return true
  }

  // Runs on each content change. When no player is bound, markers are left as they were.
  private inner class PlayerListener : PlaybackListener.PlaybackListenerBroadcaster() {
    override fun onContentChanged(
      index: Int,
      mediaItem: MediaItem<*, *, *, *, *, *>,
      breakItem: BreakItem?
    ) {
      super.onContentChanged(index, mediaItem, breakItem)

      this@VideoControlView.player?.let {
        if (MarkerUtils.isSegmented(it)) {
          // The index is rebuilt when the new content reports markers and cleared otherwise.
          markers = MarkerIndex(player?.let { player -> MarkerUtils.getMarkers(player) } ?: emptyList())
        } else {
          markers = null
        }
      }
    }
  }

  companion object {
    /**
     * Sentinel compared against bufferedDuration in handleTap.
     */
    private const val TIME_UNSET = -9223372036854775807L
  }
}

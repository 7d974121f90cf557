/*
 * A progress bar that splits itself into segments for a segmented video playing in the bound
 * player. When that player reports it is prepared, the bar becomes visible, builds a MarkerIndex
 * from the player's markers, tells the EventHandler, and then sets its segment count and colours
 * from the markers. The markers load only while segmentData is still null. The current segment is
 * looked up in that index from the player's position in its window.
 */
package com.quatador.flamingo.common.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quatador.flamingo.common.segmentprogressbar.SegmentProgressBar
import com.quatador.flamingo.common.videoplayer.VideoPlayerUtils
import com.quatador.flamingo.common.videoplayer.markers.MarkerIndex
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.ui.PlayerAware

class VideoSegmentProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : SegmentProgressBar(context, attrs, defStyle), PlayerAware {

    data class EventHandler(
        val onStartOfLastSegment: () -> Unit = {},
        val onPlayCompleteForSingleSegment: () -> Unit = {},
        val onSegmentsLoaded: () -> Unit = {}
    )

    internal var segmentData: MarkerIndex? = null
    internal var eventHandler: EventHandler? = null
    internal var active = false
    private var player: VdmsPlayer? = null
    private val playbackListener = SegmentPlaybackListener()

    /**
     * Falls back to position 0 when no player is bound, and to segment 0 when no markers are
     * loaded.
     */
    fun getCurrentSegmentPosition(): Int = segmentData?.indexAt(player?.positionInWindow ?: 0L) ?: 0

    override fun bind(player: VdmsPlayer?) {
        // The listener is removed from the old player first, so that player can no longer change
        // this bar; binding null just detaches it.
        this.player?.removePlaybackListener(playbackListener)
        this.player = player
        this.player?.addPlaybackListener(playbackListener)
    }

    /**
     * An empty marker list leaves the bar unchanged, and the first marker's colour is used for
     * both the normal and the active progress colour.
     */
    private fun applySegmentMarkers() = segmentData?.markers?.let { markers ->
        if (markers.isNotEmpty()) {
            val metaData = markers.first()
            setSegments(markers.size)
            progressColor = metaData.color
            activeProgressColor = metaData.color
        }
    }

    // Shows the bar and loads the segment markers once a segmented video is prepared
    inner class SegmentPlaybackListener : PlaybackListener.PlaybackListenerBroadcaster() {

        override fun onPrepared() {
            player?.let {
                if (VideoPlayerUtils.isSegmented(it)) {
                    visibility = View.VISIBLE
                    // A later onPrepared with markers already loaded only makes the bar visible
                    // again, with no reload and no second onSegmentsLoaded callback.
                    if (segmentData != null) return
                    else
                        segmentData = MarkerIndex(VideoPlayerUtils.getMarkers(it))
                    // The handler runs before applySegmentMarkers, so the bar's segment count and
                    // colours are not yet set when it is called.
                    eventHandler?.onSegmentsLoaded?.invoke()
                    applySegmentMarkers()
                }
            }
        }
    }
}

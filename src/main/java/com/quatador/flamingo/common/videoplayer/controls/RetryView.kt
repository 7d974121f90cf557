/*
 * Retry panel that hides while a bound player starts up or renders frames and shows when the
 * player reports an error. Both constructors inflate retry_view into this vertical, centered
 * layout. bind moves the error listener from any previous player to the new one without changing
 * the current visibility.
 */
package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.quatador.flamingo.common.videoplayer.R
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener
import com.dratemex.mobile.client.android.player.VdmsPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerAware

class RetryView : LinearLayout, PlayerAware {

    private var player: VdmsPlayer? = null
    private val listener = ErrorStateListener()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // attachToRoot true adds the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.retry_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.retry_view, this, true)
    }

    override fun bind(player: VdmsPlayer?) {
        // Unregisters from the old player so its errors cannot reopen this view after a rebind.
        this.player?.removePlaybackListener(listener)
        this.player = player
        player ?: return
        player.addPlaybackListener(listener)
    }

    private inner class ErrorStateListener : PlaybackListener.PlaybackListenerBroadcaster() {
        override fun onInitializing() {
            super.onInitializing()
            visibility = View.GONE
        }

        override fun onInitialized() {
            super.onInitialized()
            visibility = View.GONE
        }

        override fun onPreparing() {
            super.onPreparing()
            visibility = View.GONE
        }

        override fun onPrepared() {
            super.onPrepared()
            visibility = View.GONE
        }

        /**
         * Hides again on each frame, so the panel clears once frames arrive after an error.
         */
        override fun onFrame() {
            super.onFrame()
            visibility = View.GONE
        }

        override fun onPlaybackNonFatalErrorEncountered(errorCode: String?, message: String?) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, message)
            // non-fatal error code 3 does not show the retry view
            if ("3".equals(errorCode, ignoreCase = true)) {
                return
            }
            // A null errorCode does not equal "3", so it also shows the panel.
            visibility = View.VISIBLE
        }

        override fun onPlaybackFatalErrorEncountered(errorCode: String?, message: String?) {
            super.onPlaybackFatalErrorEncountered(errorCode, message)
            // Fatal errors show the panel whatever the code.
            visibility = View.VISIBLE
        }
    }
}

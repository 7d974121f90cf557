package com.quatador.flamingo.common.videoplayer.controls

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import com.quatador.flamingo.common.resources.AccessibilityHelper
import com.quatador.flamingo.common.videoplayer.PlayerHelper
import com.quatador.flamingo.common.videoplayer.R
import com.quatador.flamingo.util.glide.ImageView
import com.dratemex.mobile.client.android.player.listeners.h_2
import com.dratemex.mobile.client.android.player.q
import com.dratemex.mobile.client.android.player.ui.c_2
import java.util.concurrent.TimeUnit

open class RewindControlView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), c_2 {
    private var player: q? = null
    private val playerListener = PlayingListener()
    private var currentResId = 0
    private var deltaMillis = 0L

    /**
     * Resource id of the drawable to be shown when in rewind mode.
     */
    @get:DrawableRes
    @setparam:DrawableRes
    var rewindResId: Int = 0
        set(value) {
            field = value
            // Only an active bound player refreshes the icon here. Otherwise the new id is applied
            // on the next bind or onPlaying.
            player?.takeIf { PlayerHelper.isPlaybackActive(it) }?.let { updateIcon() }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RewindControlView).run {
            try {
                // The attribute is in seconds, so the default 10 gives 10000 ms.
                deltaMillis = TimeUnit.SECONDS.toMillis(getInteger(R.styleable.RewindControlView_deltaDecrease, 10).toLong())
                val rewindAttr = TypedValue()
                context.theme.resolveAttribute(R.attr.srcRewind, rewindAttr, true)
                // The view attribute wins, then the theme's srcRewind, then the bundled rewind
                // drawable.
                val defaultFastForwardResId = if (rewindAttr.resourceId != 0) rewindAttr.resourceId else R.drawable.rewind
                rewindResId = getResourceId(R.styleable.RewindControlView_srcRewind, defaultFastForwardResId)

                if (isInEditMode) {
                    updateIcon()
                }
            } finally {
                recycle()
            }
        }
    }

    private fun updateIcon() {
        // onPlaying calls this repeatedly. The guard makes repeats no-ops until the resource id
        // changes.
        if (currentResId == rewindResId) {
            return
        }
        applySeekDelta()
        setImageResource(rewindResId)
        (drawable as? Animatable)?.run { start() }
        setOnClickListener {
            player?.apply {
                // Seeks only when F() returns true; otherwise the click does nothing.
                if (F()) {
                    val seekOffset = t() - deltaMillis
                    // Never seeks below 0. E.g. t() 4000 minus delta 10000 gives -6000, which
                    // becomes 0.
                    b(if (seekOffset < 0L) 0L else seekOffset)
                }
            }
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        currentResId = resId
    }

    override fun bind(player: q?) {
        this.player?.b(playerListener)
        this.player = player
        player ?: return
        // updateIcon runs before the listener is passed to a, so the icon is set even if no
        // onPlaying callback follows.
        updateIcon()
        player.a(playerListener)
    }

    /**
     * For testing
     */
    @VisibleForTesting
    private fun applySeekDelta() {
        AccessibilityHelper.setRewindDescription(this, deltaMillis)
    }

    private inner class PlayingListener : h_2.a_2() {
        override fun onPlaying() {
            super.onPlaying()
            updateIcon()
        }
    }
}

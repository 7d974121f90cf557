/*
 * A SeekBar whose thumb is as wide as one episode's part of the bar. The thumb is resized when the
 * view size changes, when a GradientDrawable thumb is set, and when episodesCount changes.
 */
package com.quatador.flamingo.show

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.max

class ShowSeekBar : SeekBar {

    var episodesCount: Int = 0
        set(value) {
            field = value
            // Passes the current size as both new and old so the thumb is resized without any real
            // size change.
            onSizeChanged(width, height, width, height)
        }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        (thumb as GradientDrawable).resizeThumb()
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setThumb(thumb: Drawable?) {
        // Only GradientDrawable thumbs are resized; any other thumb is passed on unchanged.
        if (thumb != null && thumb is GradientDrawable) {
            thumb.resizeThumb()
        }
        super.setThumb(thumb)
    }

    // The thumb spans one episode's share of the bar width.
    private fun GradientDrawable.resizeThumb() {
        // A count of 0 is raised to 1, so the thumb fills the whole width. The width is split by
        // integer division, so a 600 px bar with 4 episodes gets a 150 px thumb.
        val count = max(this@ShowSeekBar.episodesCount, 1)
        setSize(this@ShowSeekBar.width / count, intrinsicHeight)
    }
}

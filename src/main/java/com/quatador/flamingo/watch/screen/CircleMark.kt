package com.quatador.flamingo.watch.screen

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.annotation.FloatRange

/**
 * fraction sets the horizontal center across the mark area. Example: left 0, right 200, fraction
 * 0.25, size 20 gives x from 40 to 60.
 */
data class CircleMark(
    @FloatRange(from = 0.0, to = 1.0) private val fraction: Float,
    private val size: Int,
    private val drawable: Drawable
) : Mark {
    private val paint = Paint()

    override fun draw(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        // With bottom - top of 100 and size 20, the drawable spans y top + 40 to top + 60.
        val width = right - left;
        val height = bottom - top;
        // Centers the drawable at the given fraction of the width and at half the height
        drawable.setBounds(
            left + (width * fraction).toInt() - size / 2,
            top + height / 2 - size / 2,
            left + (width * fraction).toInt() + size / 2,
            top + height / 2 + size / 2
        )
        drawable.draw(canvas)
    }

    companion object
}

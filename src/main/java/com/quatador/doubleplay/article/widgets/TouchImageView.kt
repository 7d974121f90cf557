/*
 * Zooms the image by pinch between 1x and 4x and pans it while zoomed, holding the whole transform
 * in one Matrix. After each change, keepInside clamps the matrix to the view's sides and copies it
 * onto the view's own scale and translation. onTouchEvent feeds the scale detector before it
 * handles drags, and imageOnBound reads the same matrix.
 */
package com.quatador.doubleplay.article.widgets

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * A slideshow image that zooms with a pinch and pans while zoomed. imageOnBound tells the pager
 * whether a swipe may turn the page: true while the image is not zoomed or sits at a side edge.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private var resync = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the total scale, then applies only the ratio: scale 3.5 times 1.5 clamps to
            // 4, so the matrix is scaled by 4/3.5.
            val newScale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / scale
            scale = newScale
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInside()
            return true
        }
    })

    val imageOnBound: Boolean
        get() {
            if (scale <= MIN_SCALE) return true
            val bounds = zoomedBounds()
            // Width 1000 at scale 2: bounds 0..2000 give true; panned to -500..1500 they give
            // false.
            return bounds.left >= -EDGE || bounds.right <= width + EDGE
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Runs first, so isInProgress reflects this event when the move is handled.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                resync = false
                lastX = event.rawX
                lastY = event.rawY
            }
            // The pointer behind rawX may now be another finger, so the next move only resets
            // lastX and lastY instead of jumping.
            MotionEvent.ACTION_POINTER_UP -> resync = true
            MotionEvent.ACTION_MOVE -> {
                if (!resync && !scaleDetector.isInProgress && scale > MIN_SCALE) {
                    // Uses raw screen coordinates, because local ones shift as the view's own
                    // translation changes.
                    zoom.postTranslate(event.rawX - lastX, event.rawY - lastY)
                    keepInside()
                }
                resync = false
                lastX = event.rawX
                lastY = event.rawY
            }
        }
        // Claims every event, so the whole gesture reaches this view.
        return true
    }

    private fun zoomedBounds(): RectF {
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        zoom.mapRect(bounds)
        return bounds
    }

    // The zoomed view never leaves a gap at its sides.
    private fun keepInside() {
        val bounds = zoomedBounds()
        val dx = when {
            bounds.left > 0 -> -bounds.left
            // Width 1000 with bounds 100..2100 gives dx -100, closing the left gap.
            bounds.right < width -> width - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.top > 0 -> -bounds.top
            bounds.bottom < height -> height - bounds.bottom
            else -> 0f
        }
        zoom.postTranslate(dx, dy)
        val values = FloatArray(9)
        zoom.getValues(values)
        scaleX = values[Matrix.MSCALE_X]
        scaleY = values[Matrix.MSCALE_Y]
        // A pivot of 0 makes the view's scale act from its top-left, as the matrix maps from the
        // origin.
        pivotX = 0f
        pivotY = 0f
        translationX = values[Matrix.MTRANS_X]
        translationY = values[Matrix.MTRANS_Y]
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
        const val EDGE = 1f
    }
}

package com.quatador.doubleplay.ui.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * Scales the drawable to cover the view and pins it to the top, cropping the bottom, or cropping
 * both sides equally when the drawable is wider.
 */
class CustomTopCenterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {
    private var maxHeight: Int = super.getMaxHeight()
    private var imageHeight: Int = 0
    private var imageWidth: Int = 0
    private var bitmap: Bitmap? = null

    init {
        // MATRIX is required because imageMatrix is ignored under any other scale type.
        scaleType = ImageView.ScaleType.MATRIX
    }

    fun setImageHeight(imageHeight: Int) {
        this.imageHeight = imageHeight
    }

    fun setImageWidth(imageWidth: Int) {
        this.imageWidth = imageWidth
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
        this.bitmap = bitmap
    }

    private fun updateImageMatrix() {
        val drawable = drawable ?: return

        val matrix = imageMatrix

        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom

        var dx = 0f
        var dy = 0f
        var scale = 0f

        scaleType = ImageView.ScaleType.MATRIX

        // Compares aspect ratios without dividing; a 400x200 drawable in a 100x100 view gives
        // scale 0.5 and dx = (100 - 200) * 0.5 = -50.
        if (drawableWidth * height > width * drawableHeight) {
            // Drawable is of more "landscape" orientation than the view; scale it vertically to match the height.
            scale = (height / drawableHeight.toFloat())
            dx = (width - drawableWidth * scale) * 0.5f
        } else {
            // Drawable is of more "portrait" orientation than the view; scale it horizontally to match the width.
            scale = (width / drawableWidth.toFloat())

            // Calculate the translation. It's based on our scale and a multiplier:
            // * Using 0 will anchor the drawable to the top, hiding the bottom extra pixels.
            // * Using 0.5 will center it, hiding top and bottom equally.
            // * Using 1 will anchor it to the bottom, hiding the top extra pixels. // This is what we don't want.
            dy = (height - drawableHeight * scale) * 0.0f
        }

        // Apply the scale to the top-center.
        matrix.setScale(scale, scale)

        // Apply the translate.
        matrix.postTranslate(dx + 0.5f, dy + 0.5f)

        // Set the new matrix.
        imageMatrix = matrix
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        var changed = super.setFrame(l, t, r, b)
        // The matrix depends on view size, so it is rebuilt whenever the frame changes.
        if (changed) {
            updateImageMatrix()
        }
        return changed
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateImageMatrix()
    }

    override fun setMaxHeight(maxHeight: Int) {
        super.setMaxHeight(maxHeight)
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without both image dimensions, ImageView's own measurement stands.
        if (imageHeight <= 0 || imageWidth <= 0) {
            return
        }
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == MeasureSpec.EXACTLY) {
            // if exact height is provided do nothing and use the default onMeasure implementation from ImageView
            return
        }
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = when (heightMode) {
            // maxHeight starts at ImageView's max height and follows setMaxHeight.
            MeasureSpec.AT_MOST -> Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight)
            else -> {
                maxHeight
            }

        }
        val scaleFactor: Float = imageWidth / imageHeight.toFloat()
        val imageHeight = measuredWidth / scaleFactor

        // A 1600x900 image at width 1080 gives 1080 / 1.78 = 607 px, which is then limited by the
        // minimum height and the cap.
        setMeasuredDimension(measuredWidth, imageHeight.toInt().coerceAtLeast(suggestedMinimumHeight).coerceAtMost(height))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateImageMatrix()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateImageMatrix()
    }

}

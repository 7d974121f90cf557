/*
 * An ImageView that draws its picture itself as a bitmap shader clipped to a rounded rectangle,
 * then an optional outline stroke, then a bottom-to-top gradient overlay. Every image setter
 * passes the new image through updateShader or applyDrawableShader, so whatever bitmap can be
 * taken from it becomes the shader. onDraw never calls super.onDraw, so with no shader only the
 * stroke and the gradient show. onSizeChanged fills bounds and sets the corner radius to half the
 * width, which turns a square view into a circle. Styled attributes set the initial values, and
 * each property setter invalidates so later changes redraw.
 */
package com.quatador.flamingo.drop.list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import com.quatador.flamingo.common.DimensionUtils
import kotlin.math.max

class DropView(context: Context, attrs: AttributeSet?) :
    ImageView(context, attrs) {

    /**
     * In this class only right and bottom are written, in onSizeChanged, so left and top stay at
     * 0.
     */
    val bounds = Rect()

    private val imageRect = RectF()

    private val strokeRect = RectF()

    /**
     * Null until a bitmap is found; onDraw skips the image entirely while it is null.
     */
    private var shader: BitmapShader? = null

    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Also shrinks the image area, since onDraw subtracts the stroke width from each side before
     * placing the image.
     */
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            strokePaint.strokeWidth = value
            invalidate()
        }

    var strokeColor: Int
        get() = strokePaint.color
        set(value) {
            strokePaint.color = value
            invalidate()
        }

    var inset: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Extra gap, in pixels, left between the inside of the stroke and the edge of the image.
     */
    var strokeInterval: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var foregroundGradientColors: IntArray = IntArray(0)
        set(value) {
            field = value
            gradientDrawable?.setColors(field)
            invalidate()
        }

    private var gradientDrawable: GradientDrawable? = null

    init {
        // Created before any attribute is read, because the foregroundGradientColors setter
        // forwards colors to this drawable and would skip them if it were still null.
        gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, null).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@DropView.cornerRadius
        }
        val transparent = resources.getColor(R.color.transparent)
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.DropView)


            // Without attrs this line never runs and strokeWidth stays 0, so onDraw draws no
            // stroke.
            strokeWidth = typedArray.getDimensionPixelSize(
                R.styleable.DropView_dv_stroke_width,
                DEFAULT_STROKE_WIDTH
            ).toFloat()

            strokeInterval = typedArray.getDimensionPixelSize(
                R.styleable.DropView_dv_stroke_interval,
                0
            ).toFloat()

            strokePaint.color =
                    typedArray.getColor(R.styleable.DropView_dv_stroke_color, Color.WHITE)

            val gradientColorsId =
                typedArray.getResourceId(R.styleable.DropView_dv_gradient_colors, 0)
            // A resource id of 0 means the attribute is absent; the fallback of three transparent
            // colors makes the overlay invisible.
            foregroundGradientColors = if (gradientColorsId > 0) {
                typedArray.resources.getIntArray(gradientColorsId)
            } else {
                intArrayOf(transparent, transparent, transparent)
            }

            inset = typedArray.getDimensionPixelSize(R.styleable.DropView_dv_inset, 0)

            typedArray.recycle()
        } else {
            foregroundGradientColors = intArrayOf(transparent, transparent, transparent)
        }

        // Set after all the attributes because the paint fills by default; the outline needs
        // stroke style.
        strokePaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        if (shader != null) {
            // The image rectangle sits inside the stroke, the interval and the padding; for a 100
            // px view with a 3 px stroke, no interval and no padding it spans 3 to 97.
            imageRect.left = bounds.left + strokeWidth  + strokeInterval + paddingLeft
            imageRect.top = bounds.top + strokeWidth + strokeInterval + paddingTop
            imageRect.right = bounds.right - strokeWidth - strokeInterval - paddingRight
            imageRect.bottom = bounds.bottom - strokeWidth - strokeInterval -
                    paddingBottom

            // destRect is the image rectangle shrunk by inset on each side; with inset 0 it equals
            // imageRect.
            val destRect = RectF().apply {
                left = imageRect.left + inset
                right = imageRect.right - inset
                top = imageRect.top + inset
                bottom = imageRect.bottom - inset
            }

            // This local matrix is rebuilt on every draw, replacing whatever setImageMatrix last
            // set; with inset 0 it is the identity, so bitmap pixels map 1:1 from the view's
            // origin and the rounded rectangle clips them.
            val m = Matrix().apply {
                setRectToRect(imageRect, destRect, Matrix.ScaleToFit.CENTER)
            }
            shader?.setLocalMatrix(m)
            imagePaint.shader = shader

            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, imagePaint)
        }

        if (strokeWidth > 0) {
            // Paint centres the stroke on the path, so the rectangle is moved in by half the
            // width; for 100 px and a 3 px stroke it spans 1.5 to 98.5, and the stroke fills 0 to
            // 100.
            strokeRect.left =
                bounds.left + strokeWidth / 2 + paddingLeft
            strokeRect.top = bounds.top + strokeWidth / 2 + paddingTop
            strokeRect.right =
                bounds.right - strokeWidth / 2 - paddingRight
            strokeRect.bottom =
                bounds.bottom - strokeWidth / 2 - paddingBottom

            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint)
        }

        // The gradient covers the padded view area and uses the same corner radius, so it overlays
        // the image and stroke with the same outline.
        gradientDrawable?.apply {
            bounds.left = this@DropView.bounds.left  + paddingLeft
            bounds.top = this@DropView.bounds.top  + paddingTop
            bounds.right = this@DropView.bounds.right - paddingRight
            bounds.bottom = this@DropView.bounds.bottom  - paddingBottom
            cornerRadius = this@DropView.cornerRadius

            draw(canvas)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        bounds.right = width
        // Integer division: a width of 100 gives 50, and 101 also gives 50, a full circle only
        // when height equals width.
        cornerRadius = (width / 2).toFloat()
        bounds.bottom = height
        invalidate()
    }

    private fun updateShader(bitmap: Bitmap?) {
        shader =
                if (bitmap == null) null else BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    /**
     * Keeps the shader in line with the ImageView's matrix between draws.
     */
    override fun setImageMatrix(matrix: Matrix?) {
        super.setImageMatrix(matrix)
        shader?.setLocalMatrix(imageMatrix)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // The drawable is handed to super as is; only its bitmap is taken out to feed the shader.
        super.setImageDrawable(applyDrawableShader(drawable))
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        updateShader(bitmap)
        super.setImageBitmap(bitmap)
    }

    /**
     * Returns the same drawable it was given, after pulling out a bitmap for the shader where it
     * can.
     */
    private fun applyDrawableShader(drawable: Drawable?): Drawable? {
        if (drawable != null) {
            when {
                drawable is BitmapDrawable -> updateShader(drawable.bitmap)
                // Each layer is processed and written back through the recursion, so nested layer
                // drawables are handled too; a later layer's bitmap replaces the shader set by an
                // earlier one.
                drawable is LayerDrawable -> {
                    // loop through layer drawables to fetch the bitmap
                    for (index in 0 until drawable.numberOfLayers) {
                        val layerDrawable = drawable.getDrawable(index)
                        drawable.setDrawableByLayerId(
                            drawable.getId(index),
                            applyDrawableShader(layerDrawable)
                        )
                    }
                }
                else -> {
                    // If rendering fails and gives null, the previous shader is kept.
                    drawableToBitmap(drawable)?.apply { updateShader(this) }
                }
            }

        }
        return drawable
    }

    companion object {
        private val DEFAULT_INSET = DimensionUtils.dpToPx(0)
        private val DEFAULT_STROKE_WIDTH = DimensionUtils.dpToPx(3)

        /**
         * Renders any drawable into an ARGB_8888 bitmap sized to its intrinsic dimensions.
         */
        private fun drawableToBitmap(drawable: Drawable): Bitmap? {
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }

            // A drawable with no intrinsic size, which reports -1 or 0, is rendered at 2 by 2
            // pixels, since a bitmap needs a positive size.
            val width = max(drawable.intrinsicWidth, 2)
            val height = max(drawable.intrinsicHeight, 2)

            var bitmap: Bitmap? = null

            // Drawing some drawables into a bitmap can throw; such failures are logged and null is returned.
            try {
                val created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(created)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap = created
            } catch (e: IllegalArgumentException) {
                Log.w(
                    DropView::class.java.simpleName,
                    "IllegalArgumentException: Failed to create bitmap from drawable. Reason: " + e.message
                )
            } catch (e: IllegalStateException) {
                Log.w(
                    DropView::class.java.simpleName,
                    "IllegalStateException: Failed to create bitmap from drawable. Reason: " + e.message
                )
            } catch (e: RuntimeException) {
                Log.w(
                    DropView::class.java.simpleName,
                    "RuntimeException: Failed to create bitmap from drawable. Reason: " + e.message
                )
            }

            return bitmap
        }
    }
}

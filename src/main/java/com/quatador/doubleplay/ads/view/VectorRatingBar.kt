package com.quatador.doubleplay.ads.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange

import com.quatador.doubleplay.R

class VectorRatingBar : View {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(attrs)
    }

    /**
     *  Holder to preload and store current Paint objects used for shape
     */
    private var borderPaint: Paint? = null
    private var fillPaint: Paint? = null
    private var emptyPaint: Paint? = null

    /**
     * Inspect attributes from resource and load into initial values.
     *
     * @param attrs Attributes passed into view.
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        val context = context
        val res = context.resources
        val metrics = res.displayMetrics
        // The paints must exist before the color setters run, since those setters do nothing while
        // a paint is null.
        borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
        }
        emptyPaint = Paint().apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
        }
        val defaultSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.25f, metrics)
        if (attrs != null) {
            val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.VectorRatingBar)
            // Throws from the constructor if the attribute is not strictly between 0 and 1.
            setRadiiRatio(attributeArray.getFloat(R.styleable.VectorRatingBar_radii_ratio, 0.5f))
            // starsCount is set before rating because the rating setter builds the accessibility
            // label from starsCount.
            starsCount = attributeArray.getInt(R.styleable.VectorRatingBar_star_count, 5)
            armsCount = attributeArray.getInt(R.styleable.VectorRatingBar_arms_count, 5)
            spaceBetweenStars = attributeArray.getDimension(R.styleable.VectorRatingBar_horizontal_space, defaultSpace)
            rating = attributeArray.getFloat(R.styleable.VectorRatingBar_rating, 0.0f)
            setBorderColor(attributeArray.getColor(R.styleable.VectorRatingBar_border_color, -0x3900))
            setFillColor(attributeArray.getColor(R.styleable.VectorRatingBar_fill_color, -0x3900))
            // A transparent empty color is resolved against the background the super constructor
            // has already applied.
            setEmptyColor(attributeArray.getColor(R.styleable.VectorRatingBar_empty_color, Color.TRANSPARENT))
            offset = attributeArray.getInt(R.styleable.VectorRatingBar_offset, -90)
            attributeArray.recycle()
        } else {
            setRadiiRatio(0.5f)
            starsCount = 5
            armsCount = 5
            rating = 0.0f
            spaceBetweenStars = defaultSpace
            setBorderColor(-0x3900)
            setFillColor(-0x3900)
            setEmptyColor(Color.TRANSPARENT)
            offset = -90
        }
    }

    /**
     * Override onDraw to draw shape at specified location.
     *
     * @param canvas Canvas to draw shape into.
     */
    override fun onDraw(canvas: Canvas) {
        // Points alternate between outer and inner radius, so the step is half the angle between
        // arms; 5 arms give 36 degrees and 10 points.
        val angle = Math.PI / armsCount.toDouble()
        val maxPoints = armsCount * 2
        // Integer half of the content height, relative to each star's center; for example, height
        // 40 with padding 4 and 4 gives radius 16, and ratio 0.5 gives radius2 8.
        val radius = ((height - (paddingTop + paddingBottom)) / 2)
        val radius2 = (radius * radiiRatio).toInt()
        var x = (paddingLeft + radius).toFloat()
        val y = (paddingTop + radius).toFloat()
        // Scales the 0..1 rating to star units; for example, rating 0.7 with 5 stars gives 3.5, so
        // 3 stars are full and the fourth is split at paintFactor 0.5.
        val rating = rating * starsCount
        val filledStars = rating.toInt()
        val paintFactor = rating - filledStars
        for (i in 1..starsCount) {
            // Each star is drawn around the origin after translating to its center; restore undoes
            // the translation before the next star.
            canvas.save()
            canvas.translate(x, y)
            val borderPaint = borderPaint
            val fillPaint = fillPaint
            val emptyPaint = emptyPaint

            // Should star be filled completely, empty completely, or some split mix
            if (i == filledStars + 1 && paintFactor > 0 && paintFactor < 1 && borderPaint != null && fillPaint != null && emptyPaint != null) {
                // Maps the fractional part onto the star's x range [-radius, radius] around its
                // center; for example, radius 16 and paintFactor 0.25 give -8, so the left quarter
                // is filled.
                val factorPos = radius * 2 * paintFactor - radius
                val drawBoundary = Path()
                val drawFirst = Path()
                val drawSecond = Path()
                var fillFirstPathFirst = true
                var previousX = 0.0f
                var previousY = 0.0f

                // Loop through points to form shape
                for (j in 0..maxPoints) {
                    // Even indices are arm tips on the outer radius, odd ones are inner corners.
                    val dist = if ((j and 1) == 0) radius else radius2
                    val dX = Math.cos(j * angle + offsetRadians) * dist
                    val dY = Math.sin(j * angle + offsetRadians) * dist
                    val currentX = dX.toFloat()
                    val currentY = dY.toFloat()
                    if (j == 0) {
                        // Move to start point at first iteration
                        if (currentX < factorPos) {
                            drawFirst.moveTo(currentX, currentY)
                            fillFirstPathFirst = false
                        } else {
                            drawSecond.moveTo(currentX, currentY)
                        }
                        drawBoundary.moveTo(currentX, currentY)
                    } else {
                        // A point exactly on factorPos counts as the right-hand side, so each edge
                        // crossing the boundary adds the split point to both paths once.
                        if (previousX < factorPos && factorPos <= currentX) {
                            // Calculate split of line [(previousX, previousY), (currentX, currentY)] by factorPos
                            val y_firstBoundary = (factorPos - previousX) * (currentY - previousY) / (currentX - previousX) + previousY
                            drawFirst.lineTo(factorPos, y_firstBoundary) // add clipped point by boundary to first path
                            drawSecond.lineTo(factorPos, y_firstBoundary) // add clipped point by boundary to second path
                            drawSecond.lineTo(currentX, currentY) // add other point to second path
                        } else if (currentX < factorPos && factorPos <= previousX) {
                            // Calculate split of line [(previousX, previousY), (currentX, currentY)] by factorPos
                            val y_firstBoundary = (factorPos - previousX) * (currentY - previousY) / (currentX - previousX) + previousY
                            drawFirst.lineTo(factorPos, y_firstBoundary) // add clipped point by boundary to first path
                            drawSecond.lineTo(factorPos, y_firstBoundary) // add clipped point by boundary to second path
                            drawFirst.lineTo(currentX, currentY) // add other point to first path
                        } else {

                            // Current point lies on one side of the boundary only
                            if (currentX < factorPos) {
                                drawFirst.lineTo(currentX, currentY)
                            } else {
                                drawSecond.lineTo(currentX, currentY)
                            }
                        }
                        drawBoundary.lineTo(currentX, currentY)
                    }
                    previousX = currentX
                    previousY = currentY
                }
                // Whichever of drawFirst or drawSecond got the starting moveTo is painted over the
                // whole outline. If the start point is on the empty side, the shape is filled and
                // the empty part drawn on top; otherwise the reverse.
                if (fillFirstPathFirst) {
                    canvas.drawPath(drawBoundary, fillPaint)
                    canvas.drawPath(drawSecond, emptyPaint)
                } else {
                    canvas.drawPath(drawBoundary, emptyPaint)
                    canvas.drawPath(drawFirst, fillPaint)
                }
                // The border is drawn last so it stays visible over both fills.
                canvas.drawPath(drawBoundary, borderPaint)
            } else {
                // Draw full star
                if (borderPaint != null && fillPaint != null && emptyPaint != null) {
                    // Stars up to filledStars are full, and later ones use the empty paint.
                    val paintToUse = if (i <= filledStars) fillPaint else emptyPaint
                    drawPolygon(canvas, angle, maxPoints, offsetRadians, radius, radius2, borderPaint, paintToUse)
                }
            }
            // Advances by one star diameter plus the gap to the next center.
            x += radius * 2 + spaceBetweenStars
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasure: Int, heightMeasure: Int) {
        // Since the view is square, use the height measurement to mimic onto the width
        val heightSize = MeasureSpec.getSize(heightMeasure)
        val contentHeight = heightSize - paddingTop - paddingBottom
        // Each star takes a square of the content height; for example, height 40, padding 4 and 4,
        // 5 stars and spacing 6 give 32*5 + 6*4 = 184 plus horizontal padding.
        setMeasuredDimension((contentHeight * starsCount + spaceBetweenStars * (starsCount - 1)).toInt() + paddingLeft + paddingRight, heightSize)
    }

    /**
     * Specific method to draw a polygon, works for even and odd arms
     *
     * @param canvas      Canvas to draw polygon
     * @param angle       Angle between arms
     * @param maxPoints   Number of points to draw
     * @param offset      Rotate the whole shape for some radians
     * @param radius      Max dist from center
     * @param radius2     Min dist from center
     * @param borderPaint Paint object used to draw polygon border
     * @param fillPaint   Paint object used to fill polygon
     */
    private fun drawPolygon(canvas: Canvas, angle: Double, maxPoints: Int, offset: Double, radius: Int, radius2: Int, borderPaint: Paint, fillPaint: Paint) {
        val path = Path()
        for (j in 0 until maxPoints) {
            val dist = if ((j and 1) == 0) radius else radius2
            val dX = Math.cos(j * angle + offset) * dist
            val dY = Math.sin(j * angle + offset) * dist
            if (j == 0) {
                path.moveTo(dX.toFloat(), dY.toFloat())
            } else {
                path.lineTo(dX.toFloat(), dY.toFloat())
            }
        }
        path.close()
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, borderPaint)
    }

    /**
     * Set shape border color. Use getter method borderPaint.getColor() to retrieve the
     * current shape border color.
     *
     * @param borderColor The new shape border color.
     */
    private fun setBorderColor(@ColorInt borderColor: Int) {
        val borderPaint = borderPaint
        if (borderPaint != null && borderPaint.color != borderColor) {
            borderPaint.color = borderColor
            invalidate()
        }
    }

    /**
     * Set shape fill color. Use getter method fillPaint.getColor() to retrieve the
     * current shape fill color.
     *
     * @param fillColor The new shape fill color.
     */
    private fun setFillColor(@ColorInt fillColor: Int) {
        val fillPaint = fillPaint
        if (fillPaint != null && fillPaint.color != fillColor) {
            fillPaint.color = fillColor
            invalidate()
        }
    }

    /**
     * Set shape empty color. Use getter method emptyPaint.getColor() to retrieve the
     * current shape empty color. A transparent color takes the background color if it is a plain color.
     *
     * @param emptyColor The new shape empty color.
     */
    private fun setEmptyColor(@ColorInt emptyColor: Int) {
        val emptyPaint = emptyPaint
        var color = emptyColor
        // Transparent is always reapplied because it resolves to the current background color
        // rather than being stored as is.
        if (emptyPaint != null && (emptyColor == Color.TRANSPARENT || emptyPaint.color != emptyColor)) {
            // Only a plain ColorDrawable background is copied; any other background leaves the
            // empty paint transparent.
            if (emptyColor == Color.TRANSPARENT && background is ColorDrawable) {
                color = (background as ColorDrawable).color
            }
            emptyPaint.color = color
            invalidate()
        }
    }

    /**
     * Set radius ratio. Must be 0 < radii_ratio < 1.
     *
     * @param radiiRatio The new shape radius ratio.
     */
    private fun setRadiiRatio(@FloatRange(from = 0.0, to = 1.0, fromInclusive = false, toInclusive = false) radiiRatio: Float) {
        require(!(radiiRatio <= 0 || radiiRatio >= 1)) { "Invalid radiiRatio rating. Must be 0 < radiiRatio < 1" }
        this.radiiRatio = radiiRatio
        invalidate()
    }

    /**
     * Set the number of stars to draw.
     * Must be >= 1.
     *
     * @param starsCount Number of stars.
     */
    private var starsCount = 0
        set(@IntRange(from = 1) count) {
            field = count
            setupAccessibility()
            invalidate()
            // The measured width depends on the star count, so layout is requested too.
            requestLayout()
        }

    /**
     * Set the number of arms in each shape (such as 5 corners of standard star shape).
     *
     * @param armsCount Number of arms.
     */
    private var armsCount = 0
        set(@IntRange(from = 3) armsCount) {
            require(armsCount >= 3) { "armsCount must be >= 3" }
            field = armsCount
            invalidate()
        }

    /**
     * Get degree offset of star
     */
    /**
     * Set degree offset of star
     */
    var offset = 0
        set(@IntRange(from = -180, to = 180) offset) {
            require(!(offset < -180 || offset > 180)) { "offset must be within [-180, 180]" }
            field = offset
            // Converts the angle to radians; -90 puts the first arm straight up, because canvas y
            // grows downward.
            offsetRadians = offset * Math.PI / 180
            invalidate()
        }
    private var offsetRadians = 0.0

    /**
     * The radius percentage of 2nd radius for polygon arms.
     * Must be 0 < radii_ratio < 1.
     */
    private var radiiRatio = 0f

    /**
     * Spacing between each shape in px
     */
    private var spaceBetweenStars = 0f
        set(@FloatRange(from = 0.0) spaceBetweenStars) {
            require(!(spaceBetweenStars < 0)) { "spaceBetweenStars must be >= 0" }
            field = spaceBetweenStars
            invalidate()
            // The measured width includes the spacing, so layout is requested too.
            requestLayout()
        }

    /**
     * The current level of rating to fill stars.
     * Must be 0 <= rating <= 1.
     */
    var rating = 0f
        set(@FloatRange(from = 0.0, to = 1.0) rating) {
            require(!(rating < 0 || rating > 1)) { "rating be 0 <= rating <= 1" }
            field = rating
            setupAccessibility()
            invalidate()
        }

    /**
     * Setup the accessibility for the rating bar. Called when rating or count changes.
     */
    private fun setupAccessibility() {
        isFocusable = true
        isFocusableInTouchMode = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Shows the rating in star units; for example, 0.7 with 5 stars reads as 3.5 of 5.
        val ratingLabel = context.getString(R.string.dpsdk_ad_ad_rating_bar_content_description, rating * starsCount, starsCount)
        contentDescription = ratingLabel
    }

    companion object
}

/*
 * Horizontal row of ProgressBar segments separated by empty divider views, each segment filled
 * from 0 to 100. Segments are created by setSegments, or from the XML count once onMeasure sees a
 * width. Each segment gets a rounded, layered drawable in the current colors. Layout weights split
 * the width between segments and gaps, and are deferred through weightsPending until the view has
 * a width. Changing the radius or spacing rebuilds every segment and keeps its progress. Setting a
 * color only retints the existing drawables.
 */
package com.quatador.flamingo.common.segmentprogressbar

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.quatador.flamingo.R
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

open class SegmentProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val defaultCornerRadius = dpToPx(4)
    private val defaultSpacing = dpToPx(4)
    /**
     * Reserved once per segment when computeSegmentWidth caps the gap size.
     */
    private val dividerWidth = dpToPx(1)

    /**
     * Holds only the ProgressBar children, in order. Children alternate segment, divider, segment,
     * so segment i is child 2i.
     */
    private val segments = ArrayList<ProgressBar>()

    /**
     * Only the background layer of existing segments is retinted. addSegment reads this field for
     * segments created later.
     */
    var progressBackgroundColor: Int = Color.GRAY
        set(color) {
            field = color
            segments.forEach {
                val unfilledPaintable =
                        (it.progressDrawable as LayerDrawable)
                                .findDrawableByLayerId(android.R.id.background)
                unfilledPaintable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }

    /**
     * Used for segments at 0 or 100; activeProgressColor is used for 1 to 99.
     */
    var progressColor: Int = Color.WHITE
        set(color) {
            field = color
            applyProgressColors()
        }

    var activeProgressColor: Int = Color.BLACK
        set(color) {
            field = color
            applyProgressColors()
        }

    /**
     * The radius is fixed inside each segment's GradientDrawables, so a change needs a full
     * rebuild.
     */
    var cornerRadius: Int = defaultCornerRadius
        set(radius) {
            field = radius
            rebuildSegments()
        }

    var requestedSpacing: Int = defaultSpacing
        set(spacing) {
            field = spacing
            rebuildSegments()
        }

    /**
     * Segment count read from XML and held until onMeasure sees a nonzero width.
     */
    private var pendingSegments: Int = 0

    /**
     * Set when updateWeights ran with no width, and cleared once the weights are applied.
     */
    private var weightsPending: Boolean = false

    /**
     * These setters run while segments is still empty, so their loops and rebuildSegments do
     * nothing.
     */
    init {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.SegmentProgressBar)

            progressBackgroundColor = attributes.getColor(R.styleable.SegmentProgressBar_segmentBackgroundColor, Color.GRAY)
            progressColor = attributes.getColor(R.styleable.SegmentProgressBar_segmentProgressColor, Color.WHITE)
            activeProgressColor = attributes.getColor(R.styleable.SegmentProgressBar_activeSegmentProgressColor, Color.BLACK)
            cornerRadius =
                    attributes.getDimensionPixelSize(R.styleable.SegmentProgressBar_segmentCornerRadius, defaultCornerRadius)
            requestedSpacing =
                    attributes.getDimensionPixelSize(R.styleable.SegmentProgressBar_segmentSpaceSize, defaultSpacing)

            // Segments are not added yet because the view has no width at construction.
            pendingSegments = attributes.getInteger(R.styleable.SegmentProgressBar_segmentsCount, 0)

            attributes.recycle()
        }
    }

    /**
     * Removes every child view and appends count fresh segments at progress 0. A count of 0 leaves
     * the bar empty.
     */
    fun setSegments(count: Int) {
        segments.clear()
        removeAllViews()
        addSegments(count)
    }

    /**
     * A position outside 0 until the segment count is logged to the crash manager and then
     * rethrown.
     */
    fun setSegmentProgress(position: Int, segmentProgress: Int) {
        if (position < 0 || position >= segments.size) {
            val throwable = ArrayIndexOutOfBoundsException("Position $position is out of bounds [0..${segments.size}]")
            YCrashManager.logHandledException(throwable)
            throw throwable
        }
        // With 4 segments, position 2 and progress 40, the segments become 100, 100, 40 and 0.
        // Only the segment at position 2 gets activeProgressColor, and only if its value lies
        // between 1 and 99.
        segments.forEachIndexed { index, progressBar ->
            progressBar.progress = when {
                index < position -> 100
                index > position -> 0
                else -> segmentProgress
            }
            progressBar.tintProgressColor(if (progressBar.isInProgress()) activeProgressColor else progressColor)
        }
    }

    /**
     * New shapes need rebuilding, so the segments are recreated and each segment's progress
     * restored. During init the list is empty and this is skipped.
     */
    private fun rebuildSegments() {
        if (segments.isNotEmpty()) {
            // Progress is saved by index before setSegments discards the old views. The count
            // stays the same, so the indices still match.
            val saved = segments.map { it.progress }
            setSegments(segments.size)
            saved.forEachIndexed { i, p -> segments[i].progress = p }
            // Fresh drawables carry only progressColor, so the active tint has to be reapplied.
            applyProgressColors()
        }
    }

    private fun applyProgressColors() {
        segments.forEach {
            it.tintProgressColor(if (it.isInProgress()) activeProgressColor else progressColor)
        }
    }

    private fun ProgressBar.isInProgress(): Boolean = this.progress in 1..99

    /**
     * Returns the index and progress of the first partially filled segment, so 100, 100, 40, 0
     * gives (2, 40). Bars that are all full or all empty give (0, 0).
     */
    fun getCurrentProgress(): Pair<Int, Int> =
            segments.indexOfFirst { it.isInProgress() }.let { if (it >= 0) it to segments[it].progress else 0 to 0 }

    /**
     * Gap size is the requested spacing, capped by the width per gap left after one dividerWidth
     * per segment, and never below 0. Width 300, 4 segments, dividerWidth 2 and spacing 12 give
     * min(12, 292 / 3 = 97) = 12. With no gaps the spacing is returned as is.
     */
    private fun computeSegmentWidth(spacing: Int, count: Int): Int {
        val gapCount: Int = getGapCount()
        val people: Int = if (gapCount == 0) Int.MAX_VALUE else (getAvailableWidth() - count * dividerWidth) / gapCount
        return Math.max(0, Math.min(spacing, people))
    }

    /**
     * Layout preview reads measuredWidth; at runtime the laid-out width is used, which stays 0
     * until the first layout.
     */
    private fun getAvailableWidth(): Int {
        return if (isInEditMode) measuredWidth else width
    }

    /**
     * One gap sits between each adjacent pair, so 0 or 1 segments give 0.
     */
    private fun getGapCount(): Int {
        return if (segments.size < 2) 0 else segments.size - 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The XML count is added only once, the first time a width exists. addSegments then
        // computes the weights itself, so the else branch only retries weights deferred earlier.
        if (getAvailableWidth() > 0 && pendingSegments > 0) {
            addSegments(pendingSegments)
            pendingSegments = 0
        } else if (weightsPending) {
            updateWeights()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Measuring precedes the first layout, so width is still 0 there; weights left pending are
        // applied once the layout gives the view its width.
        if (weightsPending && w > 0) {
            // Posting runs after the current layout pass. The flag is checked again because
            // onMeasure may already have applied the weights.
            post { if (weightsPending) updateWeights() }
        }
    }

    /**
     * Appends to the existing segments without clearing them, then recomputes the weights of all
     * children.
     */
    private fun addSegments(count: Int) {
        repeat(count) {
            addSegment()
        }
        updateWeights()
    }

    private fun addSegment() {
        // A divider goes before every segment except the first. This keeps the even and odd child
        // order that updateWeights relies on.
        if (segments.size > 0) {
            val divider = View(context)
            // Zero width lets the weight alone decide the size.
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            divider.layoutParams = layoutParams
            addView(divider)
        }
        val segment = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        segment.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The current colors and radius are copied into the new drawables, so a later radius
        // change needs a rebuild.
        val progressColor1 = progressColor
        val progressBackgroundColor1 = progressBackgroundColor
        val cornerRadius1 = cornerRadius.toFloat()

        val mShape = GradientDrawable()
        mShape.cornerRadius = cornerRadius1
        mShape.setColor(progressBackgroundColor1)

        val pShape = GradientDrawable()
        pShape.cornerRadius = cornerRadius1
        pShape.setColor(progressColor1)
        // The clip reveals pShape from the start edge in proportion to the drawable level, which
        // ProgressBar derives from progress and max.
        val progress = ClipDrawable(pShape, Gravity.START, ClipDrawable.HORIZONTAL)

        val drawables = arrayOf<Drawable>(mShape, progress)
        val layerDrawable = LayerDrawable(drawables)

        // These ids let tintProgressColor and the progressBackgroundColor setter find the layers.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)

        layerDrawable.setDrawableByLayerId(android.R.id.background, mShape)
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progress)

        segment.progressDrawable = layerDrawable
        // A max of 100 matches the 1 to 99 in-progress test and the 100 given to filled segments.
        segment.max = 100
        segments.add(segment)
        addView(segment)
    }

    private fun updateWeights() {
        // With no width, the work is marked pending; onMeasure or onSizeChanged retries it.
        if (getAvailableWidth() <= 0) {
            weightsPending = true
            return
        }
        weightsPending = false
        // Each weight is a pixel width divided by the total width. With width 300, 4 segments and
        // 12 px gaps, padding is 36 and each segment gets 264 / 4 = 66, so a weight of 0.22. Each
        // divider gets 12 / 300 = 0.04. Integer division can leave the weights summing to slightly
        // under 1.
        repeat(childCount) { index ->
            val isSegment = index % 2 == 0
            val child = getChildAt(index)
            val params = child.layoutParams as LinearLayout.LayoutParams
            val weight: Float = when {
                isSegment -> {
                    val count = segments.size
                    val gapCount = getGapCount()
                    val padding = (if (gapCount > 0) computeSegmentWidth(requestedSpacing, count) else 0) * gapCount
                    ((getAvailableWidth() - padding) / count).toFloat() / getAvailableWidth()
                }
                else -> computeSegmentWidth(requestedSpacing, segments.size).toFloat() / getAvailableWidth()
            }
            params.weight = weight
        }
        // Requesting a layout makes the changed weights take effect.
        requestLayout()
    }

    /**
     * The result is truncated toward zero by toInt.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                resources.displayMetrics).toInt()
    }

    companion object
}

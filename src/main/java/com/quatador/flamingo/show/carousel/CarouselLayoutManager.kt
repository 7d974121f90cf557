package com.quatador.flamingo.show.carousel

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal carousel that lays out only the centered item and its direct neighbours, placed from
 * a pixel scroll offset where one item width equals one position.
 */
class CarouselLayoutManager : RecyclerView.LayoutManager() {

    companion object {

        /**
         * Sentinel meaning no pending scroll or no center; it equals RecyclerView.NO_POSITION,
         * never a valid adapter position.
         */
        private var unsetPosition = RecyclerView.NO_POSITION

        /**
         * Wrap offset into the range [0, count)
         */
        fun wrapOffset(offset: Float, count: Int): Float {
            var offset = offset
            // Requires count > 0. The second loop tests the rounded value, so the result rounds
            // into [0, count): 4.2 with count 3 gives 1.2, and 2.6 gives -0.4, which rounds to 0.
            while (0f > offset) offset += count
            while (Math.round(offset) >= count) offset -= count
            return offset
        }
    }

    /*
     * Pool providing a storage for each item's layout order
     */
    internal val layoutOrderPool = LayoutOrderPool()

    private val pendingOrders = ArrayList<OrderMarker>()

    /*
     * Current center of carousel
     */
    var centerPosition = unsetPosition
        private set

    /**
     * Width of adapter position 0, measured once; every scroll and offset calculation treats each
     * item as this wide.
     */
    private var childWidth: Int? = null

    private var pendingScrollPosition = unsetPosition
    private var pendingSavedState: CarouselSavedState? = null
    private var itemTransformer: ItemTransformer? = DefaultItemTransformer()
    private var displayMetrics: DisplayMetrics? = null

    /**
     * Copied from state in updateVisibleItems, so maxScroll uses the count of the last layout
     * pass.
     */
    private var itemCount: Int = 0

    /**
     * Current scroll offset expressed in item widths.
     */
    private val scrollFraction: Float
        get() {
            // maxScroll is 0 before any child is measured or with a single item; this also avoids
            // dividing by a zero width.
            if (maxScroll == 0) {
                return 0f
            }

            // Example: scrollOffset 450 with itemWidth 300 gives 1.5, halfway between positions 1
            // and 2.
            return layoutOrderPool.scrollOffset * 1f / itemWidth
        }

    /**
     * Offset that centers the last item, e.g. width 300 and 5 items give 1200.
     */
    val maxScroll: Int
        get() = itemWidth * (itemCount - 1)

    private val itemWidth: Int
        get() = if (childWidth != null) {
            childWidth!!
        } else 0


    init {
        requestLayout()
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        super.onAttachedToWindow(recyclerView)
        displayMetrics = recyclerView.resources.displayMetrics
        if (itemTransformer == null) itemTransformer = DefaultItemTransformer()
        // Children are added in ascending adapter order, so reversing makes lower positions draw
        // on top of higher ones.
        recyclerView.setChildDrawingOrderCallback(ReverseChildDrawingOrder)
    }

    private fun getItemSpacing(viewType: Int): Int {
        // Always 16dp whatever viewType is passed, converted with the metrics captured on attach.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).toInt()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Scroll to a specific position in the adapter.<br></br>
     * This will always scroll to the center of the carousel.
     *
     */
    override fun scrollToPosition(centerPosition: Int) {
        if (centerPosition < 0) {
            throw IllegalArgumentException("position can't be less then 0. position is : $centerPosition")
        }

        // Only recorded here; onLayoutChildren clamps it to the item range and converts it to an
        // offset.
        pendingScrollPosition = centerPosition
        requestLayout()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        var dx = dx
        if (childCount == 0 || dx == 0) {
            return 0
        }

        val maxScroll = maxScroll
        // Clamps to [0, maxScroll], e.g. offset 1100, dx 200, max 1200 gives dx 100; the returned
        // value is the distance actually consumed.
        val isScrollInBounds = layoutOrderPool.scrollOffset + dx in 0..maxScroll
        if (!isScrollInBounds) {
            dx = if (layoutOrderPool.scrollOffset + dx < 0) {
                -layoutOrderPool.scrollOffset
            } else {
                maxScroll - layoutOrderPool.scrollOffset
            }
        }
        // dx is 0 when already at an edge, and then no relayout happens.
        if (dx != 0) {

            layoutOrderPool.scrollOffset += dx
            relayoutChildren(recycler, state)
        }
        return dx
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        // Drops views bound by the previous adapter.
        removeAllViews()

    }

    @CallSuper
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Until we have the data to display, there isn't much to do
        if (state.itemCount == 0) {
            // With no items, reset the offset and pool and clear all views, so the next non-empty
            // layout starts at offset 0.
            val item = layoutOrderPool
            item.scrollOffset = 0
            item.resize(0)
            onCenterChanged(unsetPosition)
            removeAndRecycleAllViews(recycler)
            return
        }

        // Measure the first child once and cache its width
        if (childWidth == null) {
            // Only position 0 is measured; the cached width is kept for later layouts.
            val child = recycler.getViewForPosition(0)
            measureChildWithMargins(child, 0, 0)
            childWidth = getDecoratedMeasuredWidth(child)
            recycler.recycleView(child)
        }

        if (pendingScrollPosition != unsetPosition) {
            val itemCount = state.itemCount
            // Clamps into the item range, e.g. pending 10 with 4 items becomes 3.
            val maxPosition = if (itemCount == 0) unsetPosition else Math.max(0, Math.min(itemCount - 1, pendingScrollPosition))

            pendingScrollPosition = maxPosition
        }

        // Resolve the scroll offset from a pending scroll position or a restored state.
        // Each of them is consumed once.
        if (pendingScrollPosition != unsetPosition) {
            // A pending scroll position wins over restored state and discards it.
            layoutOrderPool.scrollOffset = getOffsetForPosition(pendingScrollPosition, state)
            pendingScrollPosition = unsetPosition
            pendingSavedState = null
        } else if (pendingSavedState != null) {
            layoutOrderPool.scrollOffset = getOffsetForPosition(Math.max(0, pendingSavedState!!.centerItemPosition), state)
            pendingSavedState = null
        }

        relayoutChildren(recycler, state)
    }

    // Converts an adapter position into a scroll offset
    private fun getOffsetForPosition(position: Int, state: RecyclerView.State): Int {
        var position = position
        if (position >= state.itemCount) {
            position = state.itemCount - 1
        }

        // Example: position 2 with width 300 gives offset 600.
        return position * childWidth!!
    }

    private fun getChildViews(): List<View> {
        val results = ArrayList<View>()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child != null) {
                results.add(child)
            }
        }
        return results
    }

    private fun relayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val offsetWithinSection = scrollFraction
        updateVisibleItems(offsetWithinSection, state)

        // Add the views back inside the layout, detaching any views already in there
        // We get a shadow list with all the views
        val oldChildList = getChildViews()
        // Scrapping lets addOrderedViews take back the same views for positions that stay visible.
        detachAndScrapAttachedViews(recycler)
        addOrderedViews(recycler)

        // Clear the pending animations
        recycler.clear()

        // The old views that were not laid out again
        val finalList = oldChildList - getChildViews()

        // And remove those views from the recycler
        for (extraChild in finalList) {
            removeAndRecycleView(extraChild, recycler)
        }

        // Runs last so the center matches the offset just laid out.
        updateCenterPosition(offsetWithinSection, state)
    }

    private fun addOrderedViews(recycler: RecyclerView.Recycler) {
        // Every slot is non-null because resize fills the whole array.
        for (i in 0 until layoutOrderPool.items.size) {
            val order = layoutOrderPool.items[i]
            layoutOrderView(recycler, order!!)
        }
    }

    private fun layoutOrderView(recycler: RecyclerView.Recycler, order: LayoutOrder) {
        val child = recycler.getViewForPosition(order.adapterPosition)
        addView(child)
        measureChildWithMargins(child, 0, 0)
        val childWidth = getDecoratedMeasuredWidth(child)
        val childHeight = getDecoratedMeasuredHeight(child)
        val childLeft = computeViewLeft(child, childWidth, order)
        val childTop = getDecoratedTop(child)
        val childRight = childLeft + childWidth
        val childBottom = childTop + childHeight
        // After onDetachedFromWindow the transformer is null and the view is laid out without
        // translation, scale or alpha changes.
        val itemTransformation = itemTransformer?.transform(child, order.offsetFromTheCenter)
        if (itemTransformation == null) {
            child.layout(childLeft, childTop, childRight, childBottom)
        } else {
            // Translation shifts the layout bounds themselves, rounded to whole pixels.
            child.layout(
                    Math.round(childLeft + itemTransformation.translationX),
                    Math.round(childTop + itemTransformation.translationY),
                    Math.round(childRight + itemTransformation.translationX),
                    Math.round(childBottom + itemTransformation.translationY))

            child.scaleX = itemTransformation.scaleX
            child.scaleY = itemTransformation.scaleY
            child.alpha = itemTransformation.opacity
        }
    }

    private fun computeViewLeft(child: View, childWidth: Int, order: LayoutOrder): Int {
        //Compute the position of the left of the view, based in its offset from the center
        val offset = order.offsetFromTheCenter
        //Compute the real size of the view content, without padding or margins
        val contentWidth = childWidth - child.paddingLeft - child.paddingRight
        //Get the position of the center in the layout
        val center = (width - contentWidth) / 2
        //Get the item spacing
        val spacing = getItemSpacing(16)
        //Measure the positioning based on the offset and the center
        val leftPosition: Float
        // Example: width 1080, contentWidth 600, spacing 48px gives center 240; offset 1 gives 888
        // and offset -1 gives -312, so left and right steps differ by twice the spacing.
        if (offset > 0) {
            //If offset > 0 move by the content width plus spacing per offset unit
            leftPosition = center + offset * (contentWidth + spacing)
        } else if (offset < 0) {
            //If offset < 0 move by the content width minus spacing per offset unit
            leftPosition = center + offset * (contentWidth - spacing)
        } else {
            //If offset = 0 attach to the center
            leftPosition = center.toFloat()
        }
        // Truncates toward zero, not rounding.
        return leftPosition.toInt()
    }

    private fun updateCenterPosition(offset: Float, state: RecyclerView.State) {
        // Example: scroll fraction 1.6 gives center position 2.
        val newCenter = Math.round(wrapOffset(offset, state.itemCount))

        if (centerPosition != newCenter) {
            centerPosition = newCenter
            // Posted to the main looper so the callback runs after this layout pass, not during
            // it.
            Handler(Looper.getMainLooper()).post { onCenterChanged(newCenter) }
        }
    }

    private fun onCenterChanged(centerPosition: Int) {
        pendingOrders.forEach { }
    }

    private fun updateVisibleItems(scrollFraction: Float, state: RecyclerView.State) {
        // Get the closest position for the offset
        itemCount = state.itemCount
        val count = itemCount
        // Example: fraction 2.3 with 5 items gives positions 1..3 with offsets -1.3, -0.3 and 0.7;
        // at fraction 0 only positions 0 and 1 are kept.
        val closest = wrapOffset(scrollFraction, count)
        val rounded = Math.round(closest)
        val firstPosition = Math.max(rounded - 1, 0)
        val lastPosition = Math.min(rounded + 1, count - 1)
        val newCount = lastPosition - firstPosition + 1

        // Resize our pool to reflect that
        layoutOrderPool.resize(newCount)

        // Set our layout order correctly, based on the offset needed
        for (i in firstPosition..lastPosition) {
            layoutOrderPool.updateItem(i - firstPosition, i, i - closest)
        }
    }


    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        removeAndRecycleAllViews(recycler)
        recycler.clear()
        itemTransformer = null
    }

    /**
     * Wraps the superclass state and the current center position.
     */
    override fun onSaveInstanceState(): Parcelable {
        if (pendingSavedState != null) {
            return CarouselSavedState(pendingSavedState)
        }

        val savedState = CarouselSavedState(super.onSaveInstanceState())
        savedState.centerItemPosition = centerPosition

        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is CarouselSavedState) {
            // Kept until the next onLayoutChildren, when the item count is known.
            pendingSavedState = state
            super.onRestoreInstanceState(state.superState)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    /**
     * Draws the children in reverse order.
     */
    internal object ReverseChildDrawingOrder : RecyclerView.ChildDrawingOrderCallback {
        override fun onGetChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
            // Example: with 3 children, drawing position 0 draws child 2.
            return childCount - drawingPosition - 1
        }
    }

    /**
     * Marker interface for pending orders.
     */
    interface OrderMarker

    /**
     * Interface to interpolate a view's state when it's offset from center changes.
     */
    interface ItemTransformer {
        fun transform(child: View, offsetFromCenter: Float): ItemTransformation
    }

    /**
     * This is a default [ItemTransformer] that defines opacity, scale, translationX, translationY values
     * depending on the item's offset from the center.
     */
    class DefaultItemTransformer : ItemTransformer {
        private val minScale = 0.9f
        private val minAlpha = 0.85f

        /**
         * Only items left of center shrink and fade: offset -1 gives scale ≈0.933 and opacity
         * 0.85; opacity is not clamped, so offset -1.5 gives 0.775.
         */
        override fun transform(child: View, offsetFromCenter: Float): ItemTransformation {
            // offset from the center, scaled down by 1.5
            val fromCenterPercent = offsetFromCenter / 1.5f

            // scale will go from 1 towards .9 for items before the center
            val scale = MathUtils.clamp((fromCenterPercent + 1f) * (1f - minScale) + minScale, 0f, 1f)

            // opacity will go from 1 towards .85 for items before the center
            val opacity = if (fromCenterPercent < 0) (1f - fromCenterPercent / -0.6666667f) * (1f - minAlpha) + minAlpha else 1f
            return ItemTransformation(scale, scale, 0f, 0f, opacity)
        }
    }
}

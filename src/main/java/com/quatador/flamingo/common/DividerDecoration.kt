/*
 * A RecyclerView decoration that reserves space at the right and bottom of each accepted item and
 * paints the two dividers into that space, below the item views. getItemOffsets and onDraw ask the
 * same filter, so the reserved space and the painting stay in step.
 */
package com.quatador.flamingo.common

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal divider under and a vertical divider at the right of every item whose holder
 * the filter accepts, and leaves room for them.
 */
class DividerDecoration(
    private val horizontalDivider: Drawable,
    private val verticalDivider: Drawable,
    private val dividerFilter: DividerFilter
) : RecyclerView.ItemDecoration() {

    interface DividerFilter {
        fun shouldDrawDivider(holder: RecyclerView.ViewHolder): Boolean
    }

    /**
     * Sets only the right and bottom insets. An intrinsic size of -1, which a drawable without one
     * reports, is clamped to 0 so that no negative inset is made.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view) ?: return
        if (dividerFilter.shouldDrawDivider(holder)) {
            outRect.set(0, 0, verticalDivider.intrinsicWidth.coerceAtLeast(0), horizontalDivider.intrinsicHeight.coerceAtLeast(0))
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!dividerFilter.shouldDrawDivider(parent.getChildViewHolder(child))) continue
            val hHeight = horizontalDivider.intrinsicHeight.coerceAtLeast(0)
            horizontalDivider.setBounds(child.left, child.bottom, child.right, child.bottom + hHeight)
            horizontalDivider.draw(canvas)
            val vWidth = verticalDivider.intrinsicWidth.coerceAtLeast(0)
            // The vertical divider runs down past the item by hHeight to fill the corner. With
            // right 300, bottom 200, vWidth 1 and hHeight 2, its bounds end at (301, 202).
            verticalDivider.setBounds(child.right, child.top, child.right + vWidth, child.bottom + hHeight)
            verticalDivider.draw(canvas)
        }
    }
}

/*
 * Draws a Drawable divider between the items of a RecyclerView with a LinearLayoutManager, in
 * either orientation. getItemOffsets reserves a gap the size of the divider's intrinsic height or
 * width next to each item. onDraw paints the divider into any gap it finds between a child's
 * decorated bounds and its own edges, so the two methods must agree on where gaps are. With
 * drawEdgeDividers, a gap also comes before the first item; without it, the last item gets none.
 */
package com.quatador.flamingo.common

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ListDividerDecoration(private val divider: Drawable, private val drawEdgeDividers: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * Scratch rect that getDecoratedBoundsWithMargins refills for each child, so its contents hold
     * only within one loop pass.
     */
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        // The layout manager must be a LinearLayoutManager or a subclass, or this cast fails.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val count = layoutManager.itemCount
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            // Example with three items and a 2 px divider: without edge dividers, items 0 and 1
            // get bottom 2 and item 2 gets nothing. With them, item 0 also gets top 2 and item 2
            // keeps bottom 2.
            outRect.set(0, if (position == 0 && drawEdgeDividers) divider.intrinsicHeight else 0, 0, if (position == count - 1 && !drawEdgeDividers) 0 else divider.intrinsicHeight)
        } else {
            // The indexed set calls Rect.set(left, top, right, 0), applying the same rule to left
            // and right with the divider's width.
            outRect[if (position == 0 && drawEdgeDividers) divider.intrinsicWidth else 0, 0, if (position == count - 1 && !drawEdgeDividers) 0 else divider
                    .intrinsicWidth] = 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) {
            return
        }
        val childCount: Int
        val layoutManager = parent.layoutManager as LinearLayoutManager
        if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            val childLeft: Int
            val childRight: Int
            canvas.save()
            // Clipping to the padded area keeps dividers off the padding; otherwise they span the
            // full width.
            if (parent.clipToPadding) {
                childLeft = parent.paddingLeft
                childRight = parent.width - parent.paddingRight
                canvas.clipRect(childLeft, parent.paddingTop, childRight,
                        parent.height - parent.paddingBottom)
            } else {
                childRight = parent.width
                childLeft = 0
            }
            childCount = parent.childCount
            for (i in 0..childCount - 1) {
                // This tests the last attached child, which is the last adapter item only while
                // that item is on screen.
                if (i == childCount - 1 && !drawEdgeDividers) continue
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // A gap below exists only where an offset was added. Example: child bottom 100 and
                // bounds bottom 102 give a divider from 100 to 102, shifted by translationY so it
                // follows animating items.
                if (bounds.bottom != child.bottom) {
                    val bottom = bounds.bottom + Math.round(child.translationY)
                    val top = bottom - divider.intrinsicHeight
                    divider.setBounds(childLeft, top, childRight, bottom)
                    divider.draw(canvas)
                }
                if (bounds.top != child.top) {
                    val top = bounds.top + Math.round(child.translationY)
                    val bottom = top + divider.intrinsicHeight
                    divider.setBounds(childLeft, top, childRight, bottom)
                    divider.draw(canvas)
                }
            }
            canvas.restore()
        } else { //horizontal
            val childTop: Int
            val childBottom: Int
            canvas.save()
            if (parent.clipToPadding) {
                childTop = parent.paddingTop
                childBottom = parent.height - parent.paddingBottom
                canvas.clipRect(
                        parent.paddingLeft, childTop,
                        parent.width - parent.paddingRight, childBottom)
            } else {
                childBottom = parent.height
                childTop = 0
            }
            childCount = parent.childCount
            for (i in 0..childCount - 1) {
                if (i == childCount - 1 && !drawEdgeDividers) continue
                val child = parent.getChildAt(i)
                parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)

                if (bounds.right != child.right) {
                    val right = bounds.right + Math.round(child.translationX)
                    val left = right - divider.intrinsicWidth
                    divider.setBounds(left, childTop, right, childBottom)
                    divider.draw(canvas)
                }
                if (bounds.left != child.left) {
                    val left = bounds.left + Math.round(child.translationX)
                    val right = left + divider.intrinsicWidth
                    divider.setBounds(left, childTop, right, childBottom)
                    divider.draw(canvas)
                }
            }
            canvas.restore()
        }
    }
}

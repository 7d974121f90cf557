/*
 * Spaces items in a staggered grid. Outer edges get the full horizontal spacing, while the two
 * inner edges add half each. Every item gets half the vertical spacing above and below.
 */
package com.yahoo.canvass.stream.ui.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * This works ONLY for 2 column [StaggeredGridLayoutManager]
 */
class StaggeredGridSpacingDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.top = verticalSpacing / 2
        outRect.bottom = verticalSpacing / 2

        // The cast requires a StaggeredGridLayoutManager. spanIndex 0 is the left column.
        val spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex

        if (spanIndex == 0) {
            outRect.left = horizontalSpacing
            // With 16, the left column gets 16 and 8 and the right column gets 8 and 16, giving a
            // 16 gap. An odd 15 gives 7 plus 7.
            outRect.right = horizontalSpacing / 2
        } else {
            outRect.left = horizontalSpacing / 2
            outRect.right = horizontalSpacing
        }
    }

    companion object
}

/*
 * Adds right-hand spacing after every RecyclerView item except the last one.
 */
package com.yahoo.canvass.stream.ui.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NotLastItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    constructor() : this(0)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter the count is 0, so the check compares against -1 and any laid-out item
        // gets the spacing.
        if (parent.getChildLayoutPosition(view) != ((parent.adapter?.itemCount ?: 0) - 1)) {
            outRect.right = spacing
        }
    }

}

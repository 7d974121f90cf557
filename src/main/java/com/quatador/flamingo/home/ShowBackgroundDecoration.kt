/*
 * Paints one solid-colour band behind the part of the list that holds show rows. It draws in
 * onDraw, before the items, so it sits underneath them. The band spans the list's full width, from
 * the first matching child's top to the last matching child's bottom.
 */
package com.quatador.flamingo.home

import android.graphics.Canvas
import android.graphics.Paint

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class ShowBackgroundDecoration(@ColorInt color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    init {
        paint.color = color
    }

    // Fills one rectangle behind all visible show and show placeholder rows.
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        // The cast needs the list's adapter to be a HomeFeedAdapter; any other adapter throws
        // ClassCastException here.
        val adapter = parent.adapter as HomeFeedAdapter

        val childCount = parent.childCount
        var startY: Float? = null
        var endY: Float? = null
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children that are being removed or are not yet bound have no adapter position, so
            // they are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val viewType = adapter.getItemViewType(position)
            if (viewType == R.layout.home_show_list_item || viewType == R.layout.home_show_placeholder_list_item) {
                if (startY == null) {
                    startY = child.top.toFloat()
                }
                // endY moves on every match, so rows of other types between two show rows are
                // covered too. For example, shows with tops 100 and 400 and bottoms 200 and 600
                // give a band from 100 to 600.
                endY = child.bottom.toFloat()
            }
        }
        if (startY != null && endY != null) {
            canvas.drawRect(parent.left.toFloat(), startY, parent.right.toFloat(), endY, paint)
        }
    }
}

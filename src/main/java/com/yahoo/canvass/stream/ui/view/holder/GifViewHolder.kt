/*
 * Holds one GIF thumbnail's row view and routes taps on it. A ClickListener built from this holder
 * and one Gif passes that Gif to the holder's GifListView when the view is clicked.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.ui.view.actions.GifListView
import com.yahoo.canvass.stream.utils.LayoutUtils
import kotlinx.android.extensions.LayoutContainer

/**
 * One GIF thumbnail in the GIF selector.
 */
internal class GifViewHolder(val context: Context, override val containerView: View, val gifListView: GifListView) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

    val layoutUtils = LayoutUtils()

    /**
     * Hands the tapped GIF to the selector screen.
     */
    class ClickListener(private val holder: GifViewHolder, private val gif: Gif) : View.OnClickListener {
        override fun onClick(v: View) {
            // The listener keeps the Gif it was built with, so a recycled holder needs a new
            // listener for each Gif it shows.
            holder.gifListView.onGifSelected(gif)
        }
    }
}

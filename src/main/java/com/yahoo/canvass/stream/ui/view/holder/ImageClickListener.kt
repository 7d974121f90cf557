/*
 * Debounced tap handler that opens the holder's image full screen and ignores taps within 500 ms
 * of the previous tap.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import com.yahoo.canvass.stream.ui.view.actions.DebouncedClickListener

internal class ImageClickListener(private val holder: ImageMessageViewHolder) : DebouncedClickListener() {

    override fun onDebouncedClick(clickedView: View) {
        holder.openFullScreenImage()
    }

}

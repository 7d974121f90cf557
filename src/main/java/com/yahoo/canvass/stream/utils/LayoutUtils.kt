/*
 * Caches display metrics per instance and offers static helpers to resize a view and to measure
 * the space beside the comment input.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import com.yahoo.canvass.R

class LayoutUtils {

    private var displayMetrics: DisplayMetrics? = null
    @JvmField
    var sizeOverride = -1

    /**
     * Caches the metrics from the first context passed in, and later calls return them whatever
     * context is given.
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        if (displayMetrics == null) {
            displayMetrics = context.resources.displayMetrics
        }

        return displayMetrics!!
    }

    companion object {

        @JvmStatic
        fun setViewSize(view: View, width: Int, height: Int) {
            view.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

        @JvmStatic
        fun getCommentInputSpace(context: Context): Int {
            // Adds the three dimension values in pixels and rounds only once, at the end.
            return Math.round(context.resources.getDimension(R.dimen.canvass_comments_author_image_size)
                    + context.resources.getDimension(R.dimen.canvass_comments_margin)
                    + context.resources.getDimension(R.dimen.canvass_input_margin))
        }
    }
}

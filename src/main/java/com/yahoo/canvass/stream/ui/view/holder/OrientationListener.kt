/*
 * Recomputes a sentiment bar when the system UI visibility changes while the device is in
 * landscape. It rebinds the holder with the bind data captured at construction, so segment widths
 * follow the bar's current width.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.res.Configuration
import android.view.View
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData

internal class OrientationListener(private val holder: SentimentViewHolder,
                                   private val data: ViewHolderBindData) : View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        val resources = holder.context.resources
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            holder.bindSentiments(data)
        }
    }
}

package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import kotlinx.android.extensions.LayoutContainer

/**
 * Class for view holding the smart top view
 */
internal class SmartTopViewHolder(val context: Context, override val containerView: View, val requestManager: RequestManager) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Retrieve the view with [resId]. Maintains a Map to cache the view to reduce the number
     * of function calls to findViewById().
     */
    private var viewCache:HashMap<Int, View?>? = null
    internal fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        // A cached null is treated as a miss. An id that is absent from the layout is looked up
        // again on every call and is never stored.
        var view = viewCache!![resId]
        if (view == null) {
            view = containerView?.findViewById(resId) ?: return null
            viewCache!![resId] = view
        }
        return view
    }
}

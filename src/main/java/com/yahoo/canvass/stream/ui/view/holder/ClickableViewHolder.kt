/*
 * Holds a clickable row and supplies two click listeners that report a hashtag to the holder's
 * optional listener. One sends the tag it was built with, and the other always sends a bare "#".
 * Clicks do nothing while the listener is null.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.ui.view.actions.HashtagListener
import kotlinx.android.extensions.LayoutContainer

class ClickableViewHolder(override val containerView: View,
                            private val listener: HashtagListener?)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * This is a nested, not inner, class, so it takes the holder explicitly, and Kotlin still lets
     * it read the holder's private listener.
     */
    class TagClickListener(private val holder: ClickableViewHolder, private val hashtag: String) : View.OnClickListener {
        override fun onClick(view: View?) {
            holder.listener?.onHashtagClicked(hashtag)
        }
    }

    class HashtagClickListener(private val holder: ClickableViewHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            holder.listener?.onHashtagClicked("#")
        }
    }
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id:Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = containerView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}

/*
 * Holds an action row whose card background comes from the shared stream configuration. A click
 * becomes a dismiss call on whatever listener is set, and child views are found once per id
 * through a lazy cache.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.actions.DismissListener
import com.yahoo.canvass.stream.utils.ThemeUtils
import kotlinx.android.extensions.LayoutContainer

class ActionViewHolder(val context: Context, override val containerView: View) :
    RecyclerView.ViewHolder(containerView), View.OnClickListener, LayoutContainer {

    var listener: DismissListener? = null
    var theme: CanvassConfig = StreamUiFactory.getInstance().getCanvassConfig()
    /**
     * theme is declared above this block, so it has already been read from the factory when the
     * background is set.
     */
    init {
        containerView.setBackgroundColor(ThemeUtils.getCardBackgroundColor(theme, context))
    }

    override fun onClick(v: View) {
      if (listener != null) {
          listener!!.onDismiss()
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

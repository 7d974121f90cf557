/*
 * Keeps card delegates keyed by dataType and sends RecyclerView holder creation to them by item
 * view type. Subclasses must fill viewDelegates before any lookup because it is lateinit, and
 * getViewTypeId hands out ids for data types that viewTypeIds lacks.
 */
package com.quatador.doubleplay.fragment.delegate

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.card.CardViewDelegate

abstract class ViewDelegateManager {

    protected lateinit var viewDelegates: HashMap<String, CardViewDelegate>
    internal var viewTypeIds = HashMap<String, Int>()
    var logTag = "DPViewDelegateManager"
    //View type starts from 13 to avoid conflict with default viewtype
    private var nextViewTypeId = 13

    /**
     * Synchronized so that two callers can't take the same id: an unknown type gets 13 and the
     * counter moves to 14, and asking again returns 13.
     */
    @Synchronized
    fun getViewTypeId(dataType: String): Int {
        var viewType = viewTypeIds[dataType]
        if (viewType == null) {
            viewType = nextViewTypeId++
            viewTypeIds[dataType] = viewType
        }

        return viewType
    }

    fun findDelegate(dataType: String): CardViewDelegate? =
            viewDelegates[dataType].run {
                if (this == null) {
                    Log.e(logTag, "+++ can't find registered delegate for dataType $dataType")
                }
                this
            }

    /**
     * Picks the first delegate, in map order, whose itemViewType matches; if none matches, it
     * returns a holder around a blank View instead of failing.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = viewDelegates.values.find { it.itemViewType == viewType }
        if (delegate == null) {
            Log.e(logTag, "+++ can't find registered delegate for viewType $viewType")
        }
        return delegate?.onCreateViewHolder(parent) ?: EmptyViewHolder(parent, View(parent.context)).also {
            Log.e(logTag, "+++ can't find registered delegate for viewType $viewType, return empty View: $it")
        }
    }

    open fun addDelegate(delegate: CardViewDelegate) {
        viewDelegates.remove(delegate.dataType)
                ?.dispose()
        viewDelegates[delegate.dataType] = delegate
    }

    open fun clear() {
        for ((_, delegate) in viewDelegates) {
            delegate?.dispose()
        }
        viewDelegates.clear()
    }

    private class EmptyViewHolder internal constructor(internal val parent: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView)
}

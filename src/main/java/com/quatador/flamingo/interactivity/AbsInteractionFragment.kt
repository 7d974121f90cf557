/*
 * Base fragment that asks subclasses for enter and exit animation resources and caches
 * findViewById results from its current view, clearing the cache in onDestroyView so views from a
 * destroyed hierarchy are not returned.
 */
package com.quatador.flamingo.interactivity

import android.view.View
import androidx.fragment.app.Fragment

abstract class AbsInteractionFragment : Fragment() {

    abstract fun getEnterAnimRes(): Int

    abstract fun getExitAnimRes(): Int

    // Views looked up by id, kept until the fragment's view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![resId]
        // A missing or null-cached id is looked up again on every call; before the view exists,
        // null is returned and nothing is cached.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.view.View
import com.quatador.doubleplay.article.interfaces.ArticleViewDelegate

/**
 * article view delegate that also provides its view
 */
internal interface ViewProvidingDelegate : ArticleViewDelegate {
    /**
     * Returns null when no context was available to build the view.
     */
    fun getView(): View?
    fun setViewTypeAndView(viewType: Int, context: Context?)
}

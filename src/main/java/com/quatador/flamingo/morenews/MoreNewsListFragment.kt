/*
 * A news stream list that adds a card delegate for news stories to the stream's delegate manager
 * and uses the view-holder flag map from FlamingoConfig. Its feed filters come from the news tab
 * categories in the injected AppSettings.
 */
package com.quatador.flamingo.morenews

import android.view.View
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.StreamFragment
import com.quatador.doubleplay.fragment.delegate.StreamViewDelegateManager
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import com.quatador.flamingo.common.doubleplay.NewsStoryCardDelegate
import com.quatador.flamingo.config.AppSettings
import org.koin.android.ext.android.inject

class MoreNewsListFragment : StreamFragment() {
    private var viewCache: HashMap<Int, View>? = null
    private val flamingoYConfigParameters: AppSettings by inject()

    /**
     * The news tab's streams, one filter each: the categories that remote config names, or the
     * main stream.
     */
    fun feedFilters(): List<String> = flamingoYConfigParameters.getNewsTabCategories(listOf(""))

    override fun createStreamDelegate(): StreamViewDelegateManager {
        // The base manager is built first so that the added story delegate can reuse its click
        // handler.
        val newsStoryCardDelegate = super.createStreamDelegate()
        newsStoryCardDelegate.addDelegate(
            NewsStoryCardDelegate(newsStoryCardDelegate.getClickHandler()))

        return newsStoryCardDelegate
    }

    override fun createViewHolderMap(): Map<Int, CardFlags> {
        return FlamingoConfig.buildFlagMap()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * The cache is cleared only after the base class has torn down its views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
    }
}

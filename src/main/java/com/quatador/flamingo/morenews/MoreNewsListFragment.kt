package com.quatador.flamingo.morenews

import android.view.View
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.StreamFragment
import com.quatador.doubleplay.fragment.delegate.StreamViewDelegateManager
import com.quatador.flamingo.common.doubleplay.FlamingoConfig
import com.quatador.flamingo.common.doubleplay.NewsStoryCardDelegate

class MoreNewsListFragment : StreamFragment() {
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Adds a news story card delegate that shares the base click handler, so those cards route
     * clicks the same way.
     */
    override fun createStreamDelegate(): StreamViewDelegateManager {
        val newsStoryCardDelegate = super.createStreamDelegate()
        newsStoryCardDelegate.addDelegate(
            NewsStoryCardDelegate(newsStoryCardDelegate.clickHandler))

        return newsStoryCardDelegate
    }

    override fun createViewHolderMap(): MutableMap<Int, CardFlags> {
        return FlamingoConfig.buildDefaultFlagMap()
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, once the view hierarchy is released.
        clearCache()
    }

    companion object {
    }
}

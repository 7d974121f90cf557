package com.quatador.flamingo.common.doubleplay

import android.view.View
import com.quatador.doubleplay.fragment.delegate.ImageViewDimensions
import com.quatador.doubleplay.fragment.delegate.StoryViewDelegate
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.flamingo.R

/**
 * Every story card inflates news_story_card and shares one fixed image dimension object.
 */
class NewsStoryCardDelegate(
        clickHandler: BundleCallback
): StoryViewDelegate(clickHandler) {

    init {
        layoutId = R.layout.news_story_card
    }

    private val cardLayout = ImageViewDimensions(0, 0, true, 20)

    /**
     * The same instance is returned for every view, whatever its size.
     */
    override fun getImageDimensions(view: View): ImageViewDimensions {
        return cardLayout
    }
}

/*
 * Inline video presentation that, when constructed, registers an activity-based listener, sets up
 * the default overlays and attaches output sinks to the given container. An
 * AutoFullscreenLandscaper tied to the activity is disabled on pause and re-enabled on resume.
 */
package com.quatador.doubleplay.article.video

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterSettable
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AutoFullscreenLandscaper
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener

internal class ArticleVideoPresentation(activity: FragmentActivity, container: FrameLayout)
    : InlineVideoPresentation(activity, "article"), PosterSettable {

    private val landscaper: AutoFullscreenLandscaper = AutoFullscreenLandscaper(activity, this)

    init {
        addPresentationListener(PresentationListener.ActivityBase(activity))
        setupDefaultOverlays();
        initSinks(container)
    }

    /**
     * The base pause runs before the landscaper is switched off, and resume turns it back on only
     * after the base resume has run.
     */
    override fun onPause() {
        super.onPause()
        landscaper.enabled = false
    }

    override fun onResume() {
        super.onResume()
        landscaper.enabled = true
    }

}

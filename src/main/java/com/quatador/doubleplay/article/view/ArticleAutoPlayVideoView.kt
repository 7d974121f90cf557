/*
 * Hosts a FrameLayout into which an ArticleAutoPlayManager places a video, and asks that manager
 * to refresh as the container scrolls into or out of view. bind records the content type. For
 * "cavideo" or "VIDEO" it builds InputOptions and hands the container to the manager, which is
 * held only weakly. Each constructor registers a ScrollVisibilityListener on the container's
 * ViewTreeObserver, and that listener measures visibility and calls refreshPresentation. release
 * clears the listener's back-reference and unregisters it. Until bind has run with video content,
 * refreshPresentation does nothing, because contentType and presentationRef start null.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.api.data.InstrumentationParams
import java.lang.ref.WeakReference
import kotlin.math.abs

class ArticleAutoPlayVideoView : BaseArticleView {

    /**
     * Property initialisers run after the super call and before either constructor body, so the
     * container exists by the time the listener reads it.
     */
    private var container: FrameLayout = FrameLayout(context)
    /**
     * Held weakly, so this view does not keep the manager alive; if the manager is collected or
     * was never set, starting and refreshing both become no-ops.
     */
    private var presentationRef: WeakReference<ArticleAutoPlayManager>? = null
    /**
     * Gates both starting and refreshing. A later bind with null content returns before this is
     * assigned, so the previous type stays in effect.
     */
    private var contentType: String? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    constructor(context: Context) : super(context) {
        container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The listener captures this view, so it must be cleared in release; its frame is read
        // once, here.
        scrollListener = ScrollVisibilityListener(this)
        container.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        addView(container)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollListener = ScrollVisibilityListener(this)
        container.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        addView(container)
    }

    override fun bind(content: IArticleContent?, position: Int, presentation: ArticleAutoPlayManager?,
                      listener: ArticleActionHandler?, settings: ArticleSettings) {
        super.bind(content, position, presentation, listener, settings)
        if (content == null) {
            return
        }

        // Recorded before the type check so that refreshPresentation applies the same gate that
        // bind used.
        contentType = content.getType()

        if (contentType == "cavideo"
                || contentType == "VIDEO") {

            val builder: InputOptions.Builder = InputOptions.builder()

            val videoId = content.getVideoUuid()
            builder.videoUUid(videoId)
                    .aspectRatio(settings.aspectRatio)
                    .posterUrl(content.getImageUrl())
                    .experienceName("article")
                    .repeatMode(true)

            // The request ID is only attached when present; with a null ID, no instrumentation
            // params are set on the builder.
            if (content.getRequestId() != null) {
                builder.instrumentationParamOptions(InstrumentationParams.builder()
                        .requestId(content.getRequestId())
                        .build())
            }

            presentationRef = WeakReference(presentation)
            // The autoplay preference is applied before the manager starts on the container.
            presentationRef?.get()?.setAutoplayNetworkPreference(settings.autoPlay)
            presentationRef?.get()?.startManagingPresentation(container, builder.build())
        }
    }

    /**
     * Nulling owner first makes the listener inert even if a scroll callback is still pending; it
     * is then unregistered, and the base release runs.
     */
    override fun release() {
        (scrollListener as? ScrollVisibilityListener)?.owner = null
        container.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        super.release()
    }

    fun refreshPresentation() {
        if (contentType == "cavideo"
                || contentType == "VIDEO") {
            presentationRef?.get()?.updatePresentations()
        }
    }

    /**
     * wasVisible starts true. The first scroll that finds the view hidden refreshes once, and
     * later hidden scrolls do nothing until it shows again.
     */
    private class ScrollVisibilityListener(var owner: ArticleAutoPlayVideoView?) : ViewTreeObserver.OnScrollChangedListener {

        private var wasVisible: Boolean = true
        private val frame: FrameLayout? = owner?.container

        override fun onScrollChanged() {
            owner?.let { autoPlayVideo ->
                frame?.let {
                    val visInfoPair = getViewVisibilityInfo(it)

                    // if not visible, don't show
                    if (!visInfoPair.first && visInfoPair.first != wasVisible) {
                        wasVisible = visInfoPair.first
                        autoPlayVideo.refreshPresentation()
                    }
                        // visible: refresh when it just became visible or is at least 70% visible
                    else if (visInfoPair.first) {
                        if (visInfoPair.first != wasVisible) {
                            // is visible, but was not visible previously. We need to make sure ui is ok
                            autoPlayVideo.refreshPresentation()
                            wasVisible = visInfoPair.first
                        } else if (visInfoPair.second >= 0.70f) {
                            autoPlayVideo.refreshPresentation()
                        }
                    }
                }
            }

        }

        /**
         * getLocalVisibleRect is false when no part of the view is on screen, and isShown also
         * checks ancestor visibility. The height guard prevents a division by zero. The result is
         * (visible, fraction of height on screen).
         */
        private fun getViewVisibilityInfo(view: View): Pair<Boolean, Double> {
            val rect = Rect()
            val localVisibleRect = view.getLocalVisibleRect(rect)

            val isVisible: Boolean
            val visiblePercentage: Double
            if ((! view.isShown) || !localVisibleRect || (view.height <= 0)) {
                isVisible = false
                visiblePercentage = 0.0
            } else {
                isVisible = localVisibleRect
                visiblePercentage = abs(rect.height().toDouble() / view.height.toDouble())
            }
            return Pair(isVisible, visiblePercentage)
        }

        companion object
    }
}

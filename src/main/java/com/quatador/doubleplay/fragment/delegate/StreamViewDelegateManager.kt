/*
 * Builds the stream's delegate registry: built-in delegates share the manager's click handler,
 * custom delegates are added afterwards through addDelegate, and a fixed table maps data types to
 * view type ids 1 to 12. Adapters ask getViewType for an item's id, and the base class then
 * creates holders from that id. clear disposes every delegate and drops the click handler.
 */
package com.quatador.doubleplay.fragment.delegate

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Adapter
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.config.SMAdPlacementConfigWrapper
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager

/**
 * Registers the built-in card delegates, then the custom ones (each replacing a built-in of its
 * dataType), each keyed by its own dataType, and maps data types to RecyclerView view type ids.
 */
class StreamViewDelegateManager(
        customDelegates: HashMap<String, CardViewDelegate>?,
        context: Context?,
        private val DPuiSessionKey: String,
        private val autoPlayManager: StreamAutoPlayManager,
        private val adPlacementConfig: SMAdPlacementConfigWrapper?,
        private var clickHandler: BundleCallback?,
        val clickTracker: StreamClickTracker?,
        private val isProgressBarCard: Boolean) : ViewDelegateManager(), DelegateFactory {

    init {
        logTag = "StreamViewDelegateMgr"

        // Each built-in is keyed by the dataType it reports, so if two reported the same one, the
        // later put would replace the earlier without disposing it.
        val delegates = HashMap<String, CardViewDelegate>().apply {
            val streamAdViewDelegate = StreamAdDelegate(clickHandler)
            put(streamAdViewDelegate.dataType, streamAdViewDelegate)

            val carouselAdViewDelegate = CarouselAdDelegate(clickHandler)
            put(carouselAdViewDelegate.dataType, carouselAdViewDelegate)

            // The manager is passed as this delegate's DelegateFactory, which lets it look up
            // other registered delegates through createDelegate.
            val carouselAdsDelegate = CarouselAdsDelegate(clickHandler, this@StreamViewDelegateManager)
            put(carouselAdsDelegate.dataType, carouselAdsDelegate)

            val videoAdViewDelegate = VideoAdViewDelegate(clickHandler)
            put(videoAdViewDelegate.dataType, videoAdViewDelegate)

            val galleryViewDelegate = GalleryViewDelegate(clickHandler)
            put(galleryViewDelegate.dataType, galleryViewDelegate)

            val smAdsViewDelegate = SMAdsViewDelegate(clickHandler, adPlacementConfig)
            put(smAdsViewDelegate.dataType, smAdsViewDelegate)

            /* card type "story" */
            val thumbCardViewDelegate = ThumbCardViewDelegate(clickHandler)
            put(thumbCardViewDelegate.dataType, thumbCardViewDelegate)

            val autoPlayVideoViewDelegate = AutoPlayVideoDelegate(clickHandler, autoPlayManager)
            put(autoPlayVideoViewDelegate.dataType, autoPlayVideoViewDelegate)

            val storyViewDelegate = StoryViewDelegate(clickHandler)
            put(storyViewDelegate.dataType, storyViewDelegate)

            val videoViewDelegate = VideoViewDelegate(clickHandler, autoPlayManager)
            put(videoViewDelegate.dataType, videoViewDelegate)

            val slideShowDelegate = SlideshowViewDelegate(clickHandler)
            put(slideShowDelegate.dataType, slideShowDelegate)

            val progressBarViewDelegate = ProgressBarViewDelegate(isProgressBarCard)
            put(progressBarViewDelegate.dataType, progressBarViewDelegate)
        }
        // viewDelegates is lateinit, so it must be assigned before addDelegate below touches it,
        // or that access throws.
        viewDelegates = delegates
        // Custom delegates go through the overridden addDelegate, which fills in a missing click
        // handler or auto-play manager and disposes the delegate it displaces.
        customDelegates?.values?.forEach { addDelegate(it) }

        // This replaces the whole map, and ids from getViewTypeId start at 13, so they never
        // collide with these.
        viewTypeIds = hashMapOf(
                /* ad card */
                "streamAd" to 3,
                "carouselAd" to 5,
                "carouselAdItem" to 6,

                /* card type "slideshow" */
                "slideshow" to 2,
                "smAd" to 8,

                /* card type "story" */
                "story" to 1,

                /* card type "cavideo", auto play */
                "cavideo" to 7,

                /* video card */
                "STORY" to 9,
                "VIDEO" to 10,

                /* slideshow card */
                "SLIDESHOW" to 11,
                /* PROGRESS_BAR card */
                "PROGRESS_BAR" to 12)
    }

    /**
     * Returns the registered instance rather than a new one, and null when none is registered.
     */
    override fun createDelegate(viewDelegateType: String): CardViewDelegate? {
        return findDelegate(viewDelegateType)
    }

    /**
     * Returns a no-op handler when none is set, for example after clear, so callers never get
     * null.
     */
    fun getClickHandler(): BundleCallback =
            clickHandler ?: NoOpClickHandler()

    /**
     * Uses the delegate's own itemViewType, not viewTypeIds; for an unregistered type it returns
     * IGNORE_ITEM_VIEW_TYPE, and createViewHolder then falls back to an empty holder when no
     * delegate reports that id.
     */
    fun getViewType(data: Identifiable): Int {
        findDelegate(data.type)?.let {
            return it.itemViewType
        }

        Log.e(logTag, "+++ can't find registered delegate for viewType ${data.type}, return Adapter.IGNORE_ITEM_VIEW_TYPE")
        return Adapter.IGNORE_ITEM_VIEW_TYPE // in case can't find corresponding viewType
    }

    /**
     * Does nothing unless something is registered under smAd, and whatever is registered there
     * must be an SMAdsViewDelegate or the cast throws.
     */
    fun refreshAd() {
        viewDelegates["smAd"]
                ?.let {
            (it as SMAdsViewDelegate).refresAd()
        }
    }

    override fun clear() {
        super.clear()
        clickHandler = null

    }

    /**
     * A delegate's own handler and auto-play manager take precedence, and only null ones get the
     * manager's; after clear the handler is null, so none is filled in.
     */
    override fun addDelegate(delegate: CardViewDelegate) {
        if (delegate.clickHandler == null) {
            delegate.clickHandler = clickHandler
        }
        if (delegate is AutoPlayVideoDelegate && delegate.autoPlayManager == null) {
            delegate.autoPlayManager = autoPlayManager
        }

        super.addDelegate(delegate)
    }

    class NoOpClickHandler : BundleCallback {
        override fun onResult(code: Int, params: Bundle) {
        }
    }

}

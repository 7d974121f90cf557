/*
 * A RecyclerView that scrolls horizontally through carousel ad cards. It snaps to the nearest card
 * when a touch ends and moves one card per qualifying fling. A ScrollListener keeps its own
 * horizontal pixel offset in scrollOffset. computeCurrentPage and scrollToPage use that offset,
 * with the adapter's itemWidth and itemMargin, to convert between pixels and card index.
 * scrollToPage can also report a carousel impression for the target card. Attaching reinstalls the
 * adapter, the listener and the saved offset; detaching removes the listener and the adapter.
 */
package com.quatador.doubleplay.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.doubleplay.ads.CarouselAdsAdapter
import com.quatador.doubleplay.ads.FeedbackActionListener
import com.quatador.doubleplay.ads.model.CarouselAd
import com.quatador.doubleplay.ads.model.SingleNativeAd
import com.quatador.doubleplay.ads.model.StreamAdItem
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.util.DisplayUtils

class CarouselAdsContainerView: RecyclerView, FeedbackActionListener {

    lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept apart from RecyclerView's own adapter so it outlives detach, where the RecyclerView
     * adapter is cleared, and can be reinstalled on attach; it also supplies itemWidth and
     * itemMargin for paging.
     */
    var adapter: CarouselAdsAdapter? = null
    /**
     * Paging reports and fling counts act only when this is a StreamAdItem; reports need a
     * CarouselAd inside it.
     */
    var currentItem: Identifiable? = null
    /**
     * Section passed into each carousel impression.
     */
    var adSection = 0
    /**
     * When set, it sees every intercepted and touched event first, and a consumed touch event
     * skips snapping.
     */
    var gestureDetector: GestureDetectorCompat? = null

    /**
     * Fallback measured height in pixels, 350dp converted in init, used when measurement yields
     * zero.
     */
    var defaultHeight = 0
    /**
     * Sum of onScrolled dx values and the basis for all page math; it is not reset on detach, so
     * attach can scroll back to it.
     */
    private var scrollOffset = 0
    private var scrollListener: ScrollListener? = null

    var scrollEnabled: Boolean = false

    /** Set by the first card holder that wires this container to its adapter. */
    var initialized = false

    init {
        defaultHeight = DisplayUtils.dpToPx(context, 350)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * Removing before adding keeps at most one registration, so repeated calls with true do not
     * add each dx twice.
     */
    fun setScrollListener(attach: Boolean) {
        if (scrollListener == null) {
            scrollListener = ScrollListener(this)
        }
        removeOnScrollListener(scrollListener!!)
        if (attach) {
            addOnScrollListener(scrollListener!!)
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // if measured height is zero, fall back to the default height
        // so the view doesn't get collapsed
        if (measuredHeight == 0) {
            setMeasuredDimension(measuredWidth, defaultHeight)
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val gesture = gestureDetector
        if (gesture != null && gesture.onTouchEvent(motionEvent)) {
            return true
        }
        // When the finger lifts or the gesture is cancelled, the view snaps to the nearest card;
        // the event is consumed, so the base handler never sees it.
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            scrollToPage(computeCurrentPage(), true)
            return true
        } else {
            return try {
                // An IllegalArgumentException from the base handler is swallowed and the event is
                // reported as unhandled.
                super.onTouchEvent(motionEvent)
            } catch (e: IllegalArgumentException) {
                false
            }
        }
    }
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        // The detector also gets events here, before children can take them, and its result is
        // ignored so interception stays with the base class.
        gestureDetector?.onTouchEvent(motionEvent)
        return super.onInterceptTouchEvent(motionEvent)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reinstalls the adapter held in the field, since detach clears it.
        if (getAdapter() == null) {
            setAdapter(adapter)
        }
        setScrollListener(true)
        // The offset is zeroed before scrolling so onScrolled rebuilds it from the replayed delta
        // instead of doubling it.
        val offset = scrollOffset
        scrollOffset = 0
        scrollBy(offset, 0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (scrollListener != null) {
            setScrollListener(false)
            // Cuts the listener's back reference so a stray callback cannot change this view's
            // offset.
            scrollListener?.recyclerView = null
        }
        scrollListener = null

        if (getAdapter() != null){
            setAdapter(null)
        }
    }

    private fun computeCurrentPage(): Int {
        val adapterInstance = this.adapter
        val itemWidth = adapterInstance?.itemWidth ?: 0
        val pageWidth = itemWidth + (adapterInstance?.itemMargin ?: 0)
        // Rounds to the nearest page, inverting scrollToPage: itemWidth 300, margin 20, view width
        // 400 and offset 590 give (590 + 50 + 160) / 320 = 2. A zero width gives page 0.
        return if (itemWidth > 0 && pageWidth > 0) (scrollOffset + (width - itemWidth) / 2 + pageWidth / 2) / pageWidth else 0
    }

    fun scrollToPage(page: Int, smooth: Boolean = true, autoReport: Boolean = true) {
        val adapterInstance = this.adapter
        // Page 0 always maps to offset 0; other pages are centered, so itemWidth 300, margin 20
        // and width 400 give page 2 an offset of 320 * 2 - 50 = 590.
        val offset = if (page == 0) 0 else {
            val itemWidth = adapterInstance?.itemWidth ?: 0
            (itemWidth + (adapterInstance?.itemMargin ?: 0)) * page - (width - itemWidth) / 2
        }
        if (smooth) {
            // Scrolls by the difference from the tracked offset, so the target is an absolute
            // position.
            smoothScrollBy (offset - scrollOffset, 0)
        } else {
            scrollBy(offset - scrollOffset, 0)
        }
        // Reports only for a StreamAdItem holding a CarouselAd, and only when the page indexes
        // into its ad list; other pages scroll but send nothing.
        if (autoReport) {
            (this.currentItem as? StreamAdItem)?.let {
                ((it.adItem) as? CarouselAd)?.let {
                if (page >= 0 && page < it.ads.size) {
                    onFeedbackAction(it.ads[page], adSection, page)
                }
            }
            }
        }
    }

    override fun onFeedbackAction(yahooNativeAdUnit: YahooNativeAdUnit, section: Int, position: Int) {
        // Builds impression params from the section and card index, then notifies the ad unit with
        // this view's root view.
        val params = AdParams.buildCarouselImpression(section, position)
        yahooNativeAdUnit.notifyShown(params, rootView)
    }

    /**
     * Holds a clearable container reference so detach can disconnect it; only the horizontal delta
     * is recorded.
     */
    private class ScrollListener constructor(ctn: CarouselAdsContainerView) : RecyclerView.OnScrollListener() {
        var recyclerView: CarouselAdsContainerView? = ctn
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val ctn = this.recyclerView
            ctn?.apply {
                scrollOffset += dx
            }
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private var lastDownEvent: MotionEvent? = null
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, vX: Float, vY: Float): Boolean {
            var e1 = e1
            // Falls back to the last onDown event when no start event is supplied.
            if (e1 == null) {
                e1 = lastDownEvent
            }
            if (e1 == null || e2 == null) {
                return false
            }
            val dx = e2.x - e1.x
            // A fling is ignored when its x velocity is below 300 or its horizontal travel is 5 px
            // or less.
            if (((Math.abs(vX) < 300) || (Math.abs(dx) <= 5))) {
                return false
            }
            // Swiping right (positive dx) goes back a page and swiping left goes forward, never
            // below 0; from page 2 with dx 120 the target is page 1.
            val pageIndex = Math.max(computeCurrentPage() + if (dx > 0) -1 else  1, 0)
            val adUnits =CarouselAdsContainerView@ currentItem
            // Page count is the carousel's ad list size, 1 for a single ad, and 0 otherwise.
            val count =  when(adUnits) {
                is StreamAdItem -> {
                    when (adUnits.adItem) {
                        is CarouselAd -> (adUnits.adItem as CarouselAd).ads.size
                        is SingleNativeAd -> 1
                        else -> 0
                    }
                }
                else -> 0
            }
            // Clamps the target to the last page; with count 0 the page becomes -1, which
            // scrollToPage scrolls to but does not report.
            val page = Math.min(pageIndex, count - 1)
            scrollToPage(page, true)
            return true
        }

        override fun onDown(me: MotionEvent): Boolean {
            // Returning true makes the container's onTouchEvent treat ACTION_DOWN as consumed, so
            // that event skips the base handler.
            lastDownEvent = me
            return true
        }
    }
}

package com.quatador.doubleplay.article.slideshow

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * ViewPager that hands touch events to a GestureDetector once one is set. The pager itself only
 * intercepts a touch while the image of the current slide is at its bounds.
 */
class DoublePlaySlideshowPager(context: Context, attrs: AttributeSet) :
    SafeViewPager(context, attrs) {
    /**
     * Stays null until setGestureDetector is called; until then the pager behaves as a plain
     * SafeViewPager.
     */
    private var gestureDetector: GestureDetector? = null

    fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector == null) {
            return super.onInterceptTouchEvent(event)
        }

        // The adapter must be a SlideshowPagerAdapter. For the current item, instantiateItem gives
        // back the fragment the adapter already holds.
        val pagerAdapter = adapter as SlideshowPagerAdapter
        val currentSlideshowFragment = pagerAdapter.instantiateItem(this, currentItem) as SlideshowFragment
        val imageView = currentSlideshowFragment.imageView
        // Paging is only tried while the image sits at its bound, so a zoomed image pans instead
        // of swiping away.
        if (imageView != null && imageView.imageOnBound) {
            try {
                if (super.onInterceptTouchEvent(event)) {
                    return true
                }
            } catch (e: IllegalArgumentException) {
                YCrashManager.logHandledException(e)
            }
        }

        // Any touch the pager does not take goes to the detector, whose result decides the
        // interception.
        return gestureDetector!!.onTouchEvent(event)
    }
}

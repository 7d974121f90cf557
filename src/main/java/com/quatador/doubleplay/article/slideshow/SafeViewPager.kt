/*
 * Wraps both touch entry points of the base ViewPager so that an IllegalArgumentException or
 * IndexOutOfBoundsException is printed and the event counts as unhandled; subclasses that call
 * super.onInterceptTouchEvent get the same guard.
 */
package com.quatador.doubleplay.article.slideshow

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that catches IllegalArgumentException and IndexOutOfBoundsException thrown
 * while handling touch events and reports the event as not handled instead.
 */
open class SafeViewPager(context : Context, attrs : AttributeSet) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // Returning false leaves the gesture with the child views instead of the pager taking
            // it over.
            false
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // False here tells the parent the pager did not consume the event.
            false
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            false
        }
    }
}

/*
 * Tracks how many pointers are down during a gesture, so that multi-finger moves can be told apart
 * from single-finger scrolling; all other events use RecyclerView's normal interception.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that lets multi-touch moves over an [InterceptExemptView] child pass through
 * without being intercepted while [doIntercept] is set.
 */
class ArticleRecycleView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Set to 1 on the first down, moved up or down by secondary pointers, and reset on the final
     * up. For example, two fingers give 2, so moves qualify; lifting one gives 1, and interception
     * resumes.
     */
    private var pointerDownCount: Int = 0
    var doIntercept: Boolean = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            pointerDownCount = 1
        } else if (e.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            pointerDownCount ++
        } else if (e.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            pointerDownCount --
        } else if (e.actionMasked == MotionEvent.ACTION_UP) {
            pointerDownCount = 0
        }

        // e.x and e.y are the first pointer's position, so the child is the one under that finger.
        val child = findChildViewUnder(e.x, e.y)
        return if (doIntercept
                && child is InterceptExemptView
                && pointerDownCount >= 2
                && e.actionMasked == MotionEvent.ACTION_MOVE ){
            false
        } else {
            super.onInterceptTouchEvent(e)
        }
    }
}

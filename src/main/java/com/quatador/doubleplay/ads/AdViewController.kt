/*
 * Callbacks through which AdFeedbackView reads and resizes the hosting ad view, shows or hides its
 * content, and runs the feedback animation.
 */
package com.quatador.doubleplay.ads

import android.view.View
import android.view.animation.AnimationSet

internal interface AdViewController {
    fun getAdViewWidth(): Int
    fun getAdViewHeight(): Int
    fun getAdViewMeasuredHeight(): Int
    /**
     * Both arguments are MeasureSpec values, such as those built in handleAction.
     */
    fun measureAdView(width: Int, height: Int)
    fun getFeedbackAnchorViewLeft(): View?
    fun setAdViewLayoutParamsHeight(height: Int)
    fun setAdViewLayoutParamsWidth(width: Int)
    fun refreshLayout()
    fun setAdVisible(visible: Boolean)
    fun onFeedbackSubmitted()
    fun onHideIconClicked()
    fun startFeedbackAnimation(animation: AnimationSet)
}

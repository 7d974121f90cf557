package com.quatador.doubleplay.ads

import com.flurry.android.internal.YahooNativeAdUnit

/**
 * Receives taps on items of the ad feedback view.
 */
interface FeedbackActionListener {
    /**
     * This method is called back when the user taps on an item of the ad feedback view.
     *
     * @param unit the relevant feedback data. This can be used to submit the feedback
     */
    fun onFeedbackAction(unit: YahooNativeAdUnit, action: Int, source: Int)
}

package com.yahoo.mobile.client.android.yvideosdk.ads

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants.Tracking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Ad quartile tracking: start and the first three quartiles fire once each, in order, as play time
 * passes them, even when a jump passes several; a reset (new ad) starts over.
 */
class QuartileTimeLineListenerInternalTest {

    private val fired = mutableListOf<Tracking>()
    private val listener = object : QuartileTimeLineListenerInternal() {
        override fun onPassedQuartileTimeLinePercent(percentEvent: Tracking) {
            fired += percentEvent
        }
    }

    @Test
    fun quartilesFireOnceEachInOrder() {
        listener.setCurrentPercent(0f)
        listener.setCurrentPercent(0.6f)
        listener.setCurrentPercent(0.6f)
        listener.setCurrentPercent(1f)
        assertEquals(listOf(Tracking.start, Tracking.firstQuartile, Tracking.midpoint, Tracking.thirdQuartile), fired)

        listener.reset()
        listener.setCurrentPercent(0.3f)
        assertEquals(Tracking.firstQuartile, fired.last())
        assertEquals(6, fired.size)
    }
}

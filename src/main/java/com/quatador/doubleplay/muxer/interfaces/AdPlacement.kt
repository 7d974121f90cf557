package com.quatador.doubleplay.muxer.interfaces

import android.content.Context

/**
 * Eligibility is judged one slot at a time, against the current item count.
 */
interface AdPlacement {
    /**
     * Says whether a slot is eligible to have an ad
     * @param adPosition desired position for ad to go in
     * @param itemCount count of listed items
     * @param sink potential destination for an ad
     * @return true if this is an eligible slot
     */
    fun canShowAd(adPosition: Int, itemCount: Int, sink: ItemSink, context: Context): Boolean
}

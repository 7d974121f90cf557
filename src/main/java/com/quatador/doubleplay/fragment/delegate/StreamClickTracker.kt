/*
 * Forwards slot clicks to TrackingUtils.logSlotClick with this tracker's stream type, and params
 * can be replaced between clicks.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.tracking.TrackingUtils

class StreamClickTracker (val streamType: String, var params: Map<String, Any?>?){
    fun trackClick(position: Int, uuid: String, itemContentType: String, type: String, clickElement: String) {
        TrackingUtils.logSlotClick(streamType, position, uuid, itemContentType, type, clickElement, params as Map<String, Any>?)
    }
}

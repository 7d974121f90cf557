/*
 * Supplies the key-value pairs that AnalyticsTrackerImpl adds to every event's extras.
 */
package com.quatador.flamingo.common.analytics

interface CommonParams {
    val commonParams: Map<String, Any>
}

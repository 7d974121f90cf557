/*
 * Lists the analytics event names and the string sent to the tracker.
 */
package com.quatador.doubleplay.muxer.analytics

internal object AnalyticsEvents {
    enum class EventName private constructor(var value: String) {
        LOAD_DURATION("load_duration"), CONTENT_FAILURE("content_failure"),
    }
}

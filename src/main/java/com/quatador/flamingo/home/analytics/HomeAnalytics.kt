/*
 * Turns home screen actions into tracker events. Each method picks an event name from the
 * companion, an event type and a trigger, and builds a map of extra parameters. It then hands them
 * to trackEvent with the second argument set to true. Most events put home in p_sec and a
 * subsection in p_subsec; the sign-in event instead sends page as the section and home as the
 * subsection.
 */
package com.quatador.flamingo.home.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.PlaybackSink
import com.quatador.mobile.analytics.AnalyticsConstants

class HomeAnalytics(private val analyticsApi: AnalyticsTracker): PlaybackSink {
    override fun trackScreenView() {
        // Screen views carry only the page type pt, with no section keys.
        val additionalParams = mapOf("pt" to "home")
        analyticsApi.trackEvent(SCREEN_VIEW, true, AnalyticsConstants.EventType.SCREEN_VIEW, AnalyticsConstants.EventTrigger.SCREEN_VIEW, additionalParams)
    }

    override fun trackSignInClicked() {
        // The section order here is page then home, the reverse of the other tap events.
        val additionalParams = mapOf("p_sec" to "page", "p_subsec" to "home")
        analyticsApi.trackEvent(SIGNIN_CLICKED, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, additionalParams)
    }

    /**
     * The drop id goes in pstaid and the index in cpos; the scroll report puts the id in g and the
     * index in pos.
     */
    override fun trackDropSelected(dropId: String, index: Int) {
        val additionalParams = mapOf("p_sec" to "home", "p_subsec" to "drop", "pstaid" to dropId, "cpos" to index)
        analyticsApi.trackEvent(DROP_TAPPED, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, additionalParams)
    }

    /**
     * A show tap sends the show id in g and, unlike a drop tap, no position parameter.
     */
    override fun trackShowSelected(showId: String) {
        val additionalParams = mapOf("p_sec" to "home", "p_subsec" to "shows", "g" to showId)
        analyticsApi.trackEvent(SHOWS_TAPPED, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, additionalParams)
    }

    override fun trackDropViewed(dropId: String, index: Int) {
        val additionalParams = mapOf("p_sec" to "home", "p_subsec" to "drop", "pos" to index, "g" to dropId)
        analyticsApi.trackEvent(STREAM_DROP_SCROLL, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.SCROLL, additionalParams)
    }

    /**
     * The duration goes to the tracker's trackFreshContent, not to a named event.
     */
    override fun trackFreshContent(duration: Long) {
        analyticsApi.trackFreshContent(duration)
    }

    /**
     * trackDropsScrolled and trackShowsScrolled both send stream_slot_view; they differ only in
     * subsection and mpos (drop is 1, shows is 2).
     */
    override fun trackDropsScrolled() {
        analyticsApi.trackEvent(STREAM_SLOT_VIEW, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.SCROLL, mapOf("p_sec" to "home", "p_subsec" to "drop", "mpos" to 1))
    }

    override fun trackShowsScrolled() {
        analyticsApi.trackEvent(STREAM_SLOT_VIEW, true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.SCROLL, mapOf("p_sec" to "home", "p_subsec" to "shows", "mpos" to 2))
    }

    /**
     * These strings are the event names the tracker receives, so renaming one changes what is
     * reported.
     */
    companion object {
        const val SCREEN_VIEW = "home_screen"
        const val SIGNIN_CLICKED = "signin_clicked"
        const val DROP_TAPPED = "drop_tapped"
        const val SHOWS_TAPPED = "shows_tapped"
        const val STREAM_DROP_SCROLL = "stream_drop_scroll"
        const val STREAM_SLOT_VIEW = "stream_slot_view"
    }
}

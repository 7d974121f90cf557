/*
 * Reports watch-screen user actions as analytics events by implementing SelectionListener and
 * passing each call on to the injected AnalyticsTracker. Every method builds a small immutable map
 * of section fields plus the id it receives, then makes exactly one trackEvent call, so nothing is
 * stored between calls. The current watch id goes under "pstaid", while a show id or target
 * episode id goes under "g". The two episodes-tooltip methods are the only pair whose call order
 * matters.
 */
package com.quatador.flamingo.watch.screen.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.SelectionListener
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Each method sends one fixed event name with a fixed params map. Screen fields are
 * "content"/"watch", except the first-time-use pair, which uses "misc"/"ftu".
 */
class WatchAnalytics(private val analyticsApi: AnalyticsTracker)
    : SelectionListener {

    /**
     * The only event here sent with SCREEN_VIEW as both type and trigger, and the only map that
     * adds the "pt" and "pct" keys.
     */
    override fun trackWatchScreen(watchId: String) {
        val params = mapOf(
            "pt" to "content",
            "pct" to "video",
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId)

        analyticsApi.trackEvent("watch_screen", true, AnalyticsConstants.EventType.SCREEN_VIEW, AnalyticsConstants.EventTrigger.SCREEN_VIEW, params)
    }

    override fun trackWatchClose(watchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId)

        analyticsApi.trackEvent("watch_close", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, params)
    }

    /**
     * Puts the show id under "g" rather than "pstaid", as the next-episode and autoplay events do
     * with their target id.
     */
    override fun trackShowPageTapped(showId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "g" to showId)

        analyticsApi.trackEvent("showpage_tapped", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, params)
    }

    override fun trackLandscapeView(watchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId)

        // The ROTATE_SCREEN trigger separates this event from the tap-driven ones.
        analyticsApi.trackEvent("landscape_watch_view", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.ROTATE_SCREEN, params)
    }

    override fun trackNextEpisodePlay(targetWatchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "g" to targetWatchId)

        analyticsApi.trackEvent("next_episode_play", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, params)
    }

    /**
     * Sends the same map as trackNextEpisodePlay but with an UNCATEGORIZED trigger, and passes
     * false as the second trackEvent argument, the only call in this class that does so.
     */
    override fun trackAutoplay(targetWatchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "g" to targetWatchId)

        analyticsApi.trackEvent("autoplay", false, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * A swipe dismiss and the system back button send identical maps; only the event name and the
     * SWIPE versus TAP trigger tell them apart.
     */
    override fun trackWatchDismiss(watchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId)

        analyticsApi.trackEvent("watch_dismiss", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.SWIPE, params)
    }

    override fun trackBackButton(watchId: String) {
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId)

        analyticsApi.trackEvent("watch_android_back_button", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, params)
    }

    override fun trackPlayPause(watchId: String, pauseClicked: Boolean) {
        // One "ui_pp" event name covers both buttons; the "elm" value carries which one was
        // pressed.
        val playState = if (pauseClicked) "play_on" else "pause_on"
        val params = mapOf(
            "p_sec" to "content",
            "p_subsec" to "watch",
            "pstaid" to watchId,
            "elm" to playState)

        analyticsApi.trackEvent("ui_pp", true, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP, params)
    }

    override fun trackEpisodesTooltipStart() {
        val params = mapOf(
            "p_sec" to "misc",
            "p_subsec" to "ftu")

        // Starts a timed event. trackEpisodesTooltipEnd must send the same name "episodes_ftu" with
        // TIMED_END so the two pair up.
        analyticsApi.trackEvent("episodes_ftu", true, AnalyticsConstants.EventType.TIMED_START, AnalyticsConstants.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * Nothing here checks that trackEpisodesTooltipStart ran first, so callers must keep that
     * order.
     */
    override fun trackEpisodesTooltipEnd() {
        val params = mapOf(
            "p_sec" to "misc",
            "p_subsec" to "ftu")

        analyticsApi.trackEvent("episodes_ftu", true, AnalyticsConstants.EventType.TIMED_END, AnalyticsConstants.EventTrigger.UNCATEGORIZED, params)
    }

    companion object
}

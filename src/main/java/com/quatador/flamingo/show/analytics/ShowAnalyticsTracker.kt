/*
 * Implements ActionTracker by turning each call into a single AnalyticsTracker.trackEvent call
 * with a fixed event name from the companion object. Every event is sent with userInteraction
 * true. The event type is STANDARD except for the screen view. The trigger is TAP except for swipe
 * (SCROLL), dismiss (SWIPE) and screen view (SCREEN_VIEW). Ids from callers go into the payload
 * under the key g or pstaid, depending on the event.
 */
package com.quatador.flamingo.show.analytics

import com.quatador.flamingo.common.analytics.ActionTracker
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Sends the show screen's events, one per method. Every payload carries p_sec "content" and
 * p_subsec "show".
 */
internal class ShowAnalyticsTracker(private val analyticsApi: AnalyticsTracker) : ActionTracker {
    /**
     * Event names passed to trackEvent; changing a value changes the eventName that every later
     * call of that method sends.
     */
    companion object {
        const val SHOW_SCREEN_DISMISS_ACTION = "showpage_dismiss"
        const val SHOW_SCREEN_MENU_OPEN = "menu_tapped"
        const val SHOW_SCREEN_MENU_SELECTION = "menu_tapped_selection"
        const val SHOW_SCREEN_MENU_CANCEL = "menu_dismiss"
        const val SHOW_SCREEN_SWIPE_SHOW = "showpage_swipe"
        const val SHOW_SCREEN_BUTTON_PRESS = "showpage_close"
        const val SHOW_SCREEN_SCREEN_VIEW = "showpage_screen"
        const val EPISODE_TAPPED = "episode_tapped"
        const val SHOW_ANDROID_BACK_BUTTON = "show_android_back_button"
    }

    /**
     * Carries no id, only the two fixed section keys.
     */
    override fun trackMenuCancel() {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_MENU_CANCEL,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show"
            )
        )
    }

    /**
     * The only event with a SCROLL trigger; the centered episode's id goes under pstaid, not under
     * g as in trackEpisodeTapped.
     */
    override fun trackSwipeShow(centeredEpisodeId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_SWIPE_SHOW,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.SCROLL,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "pstaid" to centeredEpisodeId
            )
        )
    }

    override fun trackMenuOpen() {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_MENU_OPEN,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show"
            )
        )
    }

    /**
     * Uses the same key g as trackMenuSelection and trackBackButton, which put a season id and a
     * show id there instead.
     */
    override fun trackEpisodeTapped(episodeId: String) {
        analyticsApi.trackEvent(
            eventName = EPISODE_TAPPED,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "g" to episodeId
            )
        )
    }

    /**
     * Unlike trackDismiss and trackScreenView, this sends the show id under g rather than pstaid.
     */
    override fun trackBackButton(showId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_ANDROID_BACK_BUTTON,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "g" to showId
            )
        )
    }

    /**
     * When this class is ShowViewModel's tracker, this also runs for the automatic initial season
     * selection, still with the TAP trigger.
     */
    override fun trackMenuSelection(seasonId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_MENU_SELECTION,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "g" to seasonId
            )
        )
    }

    /**
     * The only event with two ids: the show id under pstaid and the season id under season.
     */
    override fun trackCloseButton(showId: String, seasonId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_BUTTON_PRESS,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "pstaid" to showId,
                "season" to seasonId
            )
        )
    }
    /**
     * Uses a SWIPE trigger, whereas the swipe between episodes in trackSwipeShow uses SCROLL.
     */
    override fun trackDismiss(showId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_DISMISS_ACTION,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.STANDARD,
            eventTrigger = AnalyticsConstants.EventTrigger.SWIPE,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "pstaid" to showId
            )
        )
    }

    /**
     * The only event whose type and trigger are both SCREEN_VIEW; userInteraction is still true.
     */
    override fun trackScreenView(showId: String) {
        analyticsApi.trackEvent(
            eventName = SHOW_SCREEN_SCREEN_VIEW,
            userInteraction = true,
            eventType = AnalyticsConstants.EventType.SCREEN_VIEW,
            eventTrigger = AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            eventParams = mapOf(
                "p_sec" to "content",
                "p_subsec" to "show",
                "pstaid" to showId
            )
        )
    }
}

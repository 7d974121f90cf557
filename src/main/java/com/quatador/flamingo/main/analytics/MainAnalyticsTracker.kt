/*
 * Maps each main-screen analytics hook to one AnalyticsTracker.trackEvent call with a fixed event
 * name, trigger, type and section parameters. Most events pass p_sec and p_subsec, while the
 * onboarding navigation steps use pt with p_sec, tab taps use elm, and the congrats and skip
 * events send no parameters. The daily-limit max event builds its name at call time by appending
 * the type, and trackTabTapped chooses its event from the tapped tab's id resource. The class
 * holds no state, so its methods can be called in any order.
 */
package com.quatador.flamingo.main.analytics

import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger
import com.quatador.mobile.analytics.AnalyticsConstants.EventType

/**
 * An implementation of the interface to forward analytics events to the analytics API
 */
class MainAnalyticsTracker(private val analyticsApi: AnalyticsTracker) : MainAnalytics {

    /**
     * The only call here that omits eventType, so the tracker's default applies; it is a tap under
     * the onboarding/legal section.
     */
    override fun trackTermsScreen() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_TERMS_SCREEN,
            userInteraction = true,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "onboarding", "p_subsec" to "legal")
        )
    }

    /**
     * Reported as a user interaction although its trigger is uncategorized, under the misc/ftu
     * section.
     */
    override fun trackWelcomeMessageDisplayed() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_WELCOME_MESSAGE_DISPLAYED,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.UNCATEGORIZED,
            eventParams = mapOf("p_sec" to "misc", "p_subsec" to "ftu")
        )
    }

    /**
     * Onboarding step events carry pt=onboarding and the app section in p_sec: shop here, home for
     * playing and claim, profile for reward.
     */
    override fun trackOnboardRedeem() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_ONBOARD_REDEEM,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("pt" to "onboarding", "p_sec" to "shop")
        )
    }

    /**
     * Same shape as the redeem event, with p_sec set to home.
     */
    override fun trackOnboardPlaying() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_ONBOARD_PLAYING,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("pt" to "onboarding", "p_sec" to "home")
        )
    }

    /**
     * Unlike the other onboarding steps, triggered as a screen view rather than a tap.
     */
    override fun trackOnboardClaim() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_ONBOARD_CLAIM,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.SCREEN_VIEW,
            eventParams = mapOf("pt" to "onboarding", "p_sec" to "home")
        )
    }

    /**
     * Sends an empty parameter map, as does trackSkipWelcome, so the event name alone identifies
     * it.
     */
    override fun trackOnboardCongrats() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_ONBOARD_CONGRATS,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.UNCATEGORIZED,
            eventParams = emptyMap()
        )
    }

    /**
     * Tap from onboarding, reported under the profile section.
     */
    override fun trackOnboardReward() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_ONBOARD_REWARD,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("pt" to "onboarding", "p_sec" to "profile")
        )
    }

    /**
     * Tap that skips the welcome flow; no parameters are attached.
     */
    override fun trackSkipWelcome() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_SKIP_WELCOME,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = emptyMap()
        )
    }

    /**
     * Tap on the points pill, tagged misc/home.
     */
    override fun trackPointsPill() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_POINTS_PILL,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "misc", "p_subsec" to "home")
        )
    }

    override fun trackDailyLimitMax(type: String) {
        // The name is built per call: type "news" gives "daily_limit_max_news". The type also goes
        // into p_subsec, and this is the only event whose eventType is SCREEN_VIEW.
        val dailyLimitEvent = "${MainAnalyticsTracker.EVENT_DAILY_LIMIT_MAX}$type"
        analyticsApi.trackEvent(
            eventName = dailyLimitEvent,
            userInteraction = true,
            eventType = EventType.SCREEN_VIEW,
            eventTrigger = EventTrigger.SCREEN_VIEW,
            eventParams = mapOf("p_sec" to "content", "p_subsec" to type)
        )
    }

    /**
     * Unlike the max event, the confirm event keeps a fixed name; the type appears only in
     * p_subsec.
     */
    override fun trackDailyLimitConfirm(type: String) {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_DAILY_LIMIT_CONFIRM,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "content", "p_subsec" to type)
        )
    }

    /**
     * This is the only event sent with userInteraction false. The full link goes into page_uri
     * unchanged.
     */
    override fun trackDeepLink(deeplinkUrl: String) {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_DEEP_LINK,
            userInteraction = false,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.UNCATEGORIZED,
            eventParams = mapOf("page_uri" to deeplinkUrl)
        )
    }

    /**
     * The four app-review events share the appreview/review section; the prompt itself is
     * uncategorized, while yes, no and sorry-skip are taps.
     */
    override fun trackAppReviewPrompt() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_APPREVIEW_PROMPT,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.UNCATEGORIZED,
            eventParams = mapOf("p_sec" to "appreview", "p_subsec" to "review")
        )
    }

    override fun trackAppReviewPromptYes() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_APPREVIEW_PROMPT_YES,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "appreview", "p_subsec" to "review")
        )
    }

    /**
     * Same parameters as the yes event; only the event name tells the two answers apart.
     */
    override fun trackAppReviewPromptNo() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_APPREVIEW_PROMPT_NO,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "appreview", "p_subsec" to "review")
        )
    }

    /**
     * Tap that dismisses the follow-up after a negative answer, with the same parameters as the
     * other review events.
     */
    override fun trackAppReviewSorrySkip() {
        analyticsApi.trackEvent(
            eventName = MainAnalyticsTracker.EVENT_APPREVIEW_SORRY_SKIP,
            userInteraction = true,
            eventType = EventType.STANDARD,
            eventTrigger = EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "appreview", "p_subsec" to "review")
        )
    }

    override fun trackTabTapped(tabId: Int) {
        // Any id other than the four tab ids sends nothing. Each event carries the tab in elm.
        when(tabId) {
            R.id.action_tab_home -> {
                analyticsApi.trackEvent(
                    eventName = EVENT_HOME_TAPPED,
                    userInteraction = true,
                    eventType = EventType.STANDARD,
                    eventTrigger = EventTrigger.TAP,
                    eventParams = mapOf("elm" to "home")
                )
            }
            R.id.action_tab_news -> {
                analyticsApi.trackEvent(
                    eventName = EVENT_NEWS_TAPPED,
                    userInteraction = true,
                    eventType = EventType.STANDARD,
                    eventTrigger = EventTrigger.TAP,
                    eventParams = mapOf("elm" to "news")
                )
            }
            R.id.action_tab_profile -> {
                analyticsApi.trackEvent(
                    eventName = EVENT_PROFILE_TAPPED,
                    userInteraction = true,
                    eventType = EventType.STANDARD,
                    eventTrigger = EventTrigger.TAP,
                    eventParams = mapOf("elm" to "profile")
                )
            }
            // The shop tab reports elm "shopping", not "shop" as in its event name shop_tapped.
            R.id.action_tab_shop -> {
                analyticsApi.trackEvent(
                    eventName = EVENT_SHOP_TAPPED,
                    userInteraction = true,
                    eventType = EventType.STANDARD,
                    eventTrigger = EventTrigger.TAP,
                    eventParams = mapOf("elm" to "shopping")
                )
            }
        }

    }

    /**
     * Event names are sent exactly as written here, so changing one changes what analytics
     * receives.
     */
    companion object {

        // Onboarding events
        const val EVENT_TERMS_SCREEN = "terms_screen"
        const val EVENT_WELCOME_MESSAGE_DISPLAYED = "welcome_message_displayed"
        const val EVENT_ONBOARD_REDEEM = "onboard_redeem"
        const val EVENT_ONBOARD_PLAYING = "onboard_playing"
        const val EVENT_ONBOARD_CLAIM = "onboard_claim"
        const val EVENT_ONBOARD_CONGRATS = "onboard_congrats"
        const val EVENT_ONBOARD_REWARD = "onboard_reward"
        const val EVENT_SKIP_WELCOME = "skip_welcome"

        // Home screen
        const val EVENT_POINTS_PILL = "points_pill"

        // Daily limit events
        // Note: The max event will have the type string appended to it
        const val EVENT_DAILY_LIMIT_MAX = "daily_limit_max_"
        /**
         * Sent without a suffix; the type travels only as a parameter.
         */
        const val EVENT_DAILY_LIMIT_CONFIRM = "daily_limit_confirm"

        // Deep link events
        const val EVENT_DEEP_LINK = "deep_link"

        // App Review events
        const val EVENT_APPREVIEW_PROMPT = "appreview_prompt"
        const val EVENT_APPREVIEW_PROMPT_YES = "appreview_prompt_yes"
        const val EVENT_APPREVIEW_PROMPT_NO = "appreview_prompt_no"
        const val EVENT_APPREVIEW_SORRY_SKIP = "appreview_sorry_skip"

        // Nav bar taps
        const val EVENT_HOME_TAPPED = "home_tapped"
        const val EVENT_NEWS_TAPPED = "news_tapped"
        const val EVENT_PROFILE_TAPPED = "profile_tapped"
        const val EVENT_SHOP_TAPPED = "shop_tapped"

    }

}

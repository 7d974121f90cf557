package com.quatador.flamingo.common.analytics

/**
 * Analytics of the main screen, its dialogs and the onboarding; MainAnalyticsTracker sends them
 * through the AnalyticsTracker.
 */
interface MainAnalytics {
    fun trackTermsScreen()
    fun trackWelcomeMessageDisplayed()
    fun trackOnboardRedeem()
    fun trackOnboardPlaying()
    fun trackOnboardClaim()
    fun trackOnboardCongrats()
    fun trackOnboardReward()
    fun trackSkipWelcome()
    fun trackPointsPill()
    fun trackDailyLimitMax(type: String)
    fun trackDailyLimitConfirm(type: String)
    fun trackDeepLink(deeplinkUrl: String)
    fun trackAppReviewPrompt()
    fun trackAppReviewPromptYes()
    fun trackAppReviewPromptNo()
    fun trackAppReviewSorrySkip()
    fun trackTabTapped(tabId: Int)
}

/*
 * Declares flags and timestamps that control one-time UI prompts: onboarding, a daily point limit
 * dialog, a deferred app review prompt, a referee overlay, a new-user badge, a tooltip and
 * first-user points. Each query has a matching setter or hide, mark or clear call.
 */
package com.quatador.flamingo.common

interface Playback {
    fun isDailyPointLimitDialogShown(): Boolean
    fun isOnboardingDone(): Boolean
    fun hasDeferredAppReviewPrompt(): Boolean
    fun shouldShowRefereeOverlay(): Boolean
    fun shouldShowNewUserBadge(): Boolean
    fun isToolTipShown(): Boolean
    fun setOnboardingDone(done: Boolean)
    fun isPointsEarnedForFirstTimeUser(): Boolean
    fun setPointsEarnedForFirstTimeUser(earned: Boolean)
    /**
     * The first-login and deferred prompt times are nullable, so callers must handle a missing
     * value.
     */
    fun getDeferredAppReviewPromptTime(): Long?
    fun getFirstLoginTime(): Long?
    fun hideNewUserBadge()
    fun markToolTipShown()
    fun hideRefereeOverlay()
    fun clearDeferredAppReviewPrompt()
    fun setFirstLoginTime(time: Long)
    fun setDeferredAppReviewPromptTime(time: Long)
    fun setDailyPointLimitDialogShown(shown: Boolean)
}

/*
 * Stores onboarding, tooltip, badge, overlay, dialog, first-time-points and review-prompt flags,
 * plus two Long timestamps, each under its own key in the given SharedPreferences. Every getter
 * reads one key with a fixed default. Every setter or one-way method writes through the private
 * edit helper. The flags fall into two groups: those that default to false and become true through
 * a marker or setter, and three that default to true and only turn false through a one-way hide or
 * clear method. No call order is required between methods.
 */
package com.quatador.flamingo.common

import android.content.SharedPreferences

/**
 * Keeps the app's flags and timestamps in [SharedPreferences].
 *
 * @param shared the shared preferences to save all values to.
 */
class SharedPreferencesStore(private val shared: SharedPreferences) : Playback {

    /**
     * An absent key and a stored 0 both come back as null, so callers cannot tell them apart; a
     * stored 42 comes back as 42.
     */
    override fun getFirstLoginTime(): Long? {
        // 0 means that no value has been stored yet
        return shared.getLong(PREFS_KEY_FIRST_LOGIN_TIME, 0).takeIf { it != 0L }

    }

    /**
     * Overwrites the first-login time unconditionally; storing 0 makes getFirstLoginTime report
     * null again.
     */
    override fun setFirstLoginTime(time: Long) {
        shared.edit {
            putLong(PREFS_KEY_FIRST_LOGIN_TIME, time)
        }
    }

    /**
     * Same rule as getFirstLoginTime: a stored 0 reads back as null.
     */
    override fun getDeferredAppReviewPromptTime(): Long? {
        return shared.getLong(PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME, 0).takeIf { it != 0L }
    }

    /**
     * Overwrites unconditionally; passing 0 makes getDeferredAppReviewPromptTime return null
     * again.
     */
    override fun setDeferredAppReviewPromptTime(time: Long) {
        shared.edit {
            putLong(PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME, time)
        }
    }

    /**
     * Reads false until markToolTipShown stores true; no method here sets it back to false.
     */
    override fun isToolTipShown(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_TOOL_TIP_SHOWN, false)
    }

    override fun setOnboardingDone(done: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_IS_ONBOARDING, done)
        }
    }

    /**
     * An absent key reads as false, so a fresh install counts as not onboarded.
     */
    override fun isOnboardingDone(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_ONBOARDING, false)
    }

    /**
     * An absent key reads as true until clearDeferredAppReviewPrompt() stores false.
     */
    override fun hasDeferredAppReviewPrompt(): Boolean {
        return shared.getBoolean(PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT, true)
    }

    /**
     * An absent key reads as true until hideNewUserBadge() stores false.
     */
    override fun shouldShowNewUserBadge(): Boolean {
        return shared.getBoolean(PREFS_KEY_SHOW_NEW_USER_BADGE, true)
    }

    /**
     * Reads false until setDailyPointLimitDialogShown(true); unlike the tooltip flag, it can be
     * set back to false.
     */
    override fun isDailyPointLimitDialogShown(): Boolean {
        return shared.getBoolean(PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN, false)
    }

    /**
     * An absent key reads as true until hideRefereeOverlay() stores false.
     */
    override fun shouldShowRefereeOverlay(): Boolean {
        return shared.getBoolean(PREFS_KEY_SHOW_REFEREE_OVERLAY, true)
    }

    /**
     * An absent key reads as false.
     */
    override fun isPointsEarnedForFirstTimeUser(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER, false)
    }

    override fun setPointsEarnedForFirstTimeUser(earned: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER, earned)
        }
    }

    override fun markToolTipShown() {
        shared.edit {
            putBoolean(PREFS_KEY_IS_TOOL_TIP_SHOWN, true)
        }
    }

    override fun hideNewUserBadge() {
        shared.edit {
            putBoolean(PREFS_KEY_SHOW_NEW_USER_BADGE, false)
        }
    }

    override fun setDailyPointLimitDialogShown(shown: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN, shown)
        }
    }

    /**
     * Only flips the has-prompt flag; the stored prompt time is left as it was.
     */
    override fun clearDeferredAppReviewPrompt() {
        shared.edit {
            putBoolean(PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT, false)
        }
    }

    override fun hideRefereeOverlay() {
        shared.edit {
            putBoolean(PREFS_KEY_SHOW_REFEREE_OVERLAY, false)
        }
    }

    /**
     * Each leading dot is part of the key as stored, so renaming a key orphans any value already
     * saved under the old one.
     */
    companion object {
        internal const val PREFS_KEY_IS_ONBOARDING = ".PREFS_KEY_IS_ONBOARDING"
        internal const val PREFS_KEY_IS_TOOL_TIP_SHOWN = ".PREFS_KEY_IS_TOOL_TIP_SHOWN"
        internal const val PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN = ".PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN"
        internal const val PREFS_KEY_FIRST_LOGIN_TIME = ".PREFS_KEY_FIRST_LOGIN_TIME"
        internal const val PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER = ".PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER"
        internal const val PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME = ".PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME"
        internal const val PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT = ".PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT"
        internal const val PREFS_KEY_SHOW_NEW_USER_BADGE = ".PREFS_KEY_SHOW_NEW_USER_BADGE"
        internal const val PREFS_KEY_SHOW_REFEREE_OVERLAY = ".PREFS_KEY_SHOW_REFEREE_OVERLAY"
    }

    /**
     * Runs the block's puts on one editor and then calls apply, which updates the in-memory values
     * at once and writes to disk in the background without returning a success result. Inside,
     * edit() with no argument resolves to the SharedPreferences member, not to this extension.
     */
    private fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        editor.block()
        editor.apply()
    }
}

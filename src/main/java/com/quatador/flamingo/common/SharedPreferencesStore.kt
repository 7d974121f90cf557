package com.quatador.flamingo.common

import android.content.SharedPreferences

/**
 * Keeps the app's flags and timestamps in [SharedPreferences].
 *
 * @param shared the shared preferences to save all values to.
 */
class SharedPreferencesStore(private val shared: SharedPreferences) : Playback {

    /**
     * Returns the stored first-login time, or null when the key is absent or holds 0, since 0
     * doubles as "never set".
     */
    override fun getPosition(): Long? {
        // 0 means that no value has been stored yet
        val possibleValue = shared.getLong(PREFS_KEY_FIRST_LOGIN_TIME, 0).takeIf { it != 0L }

        return possibleValue

    }

    /**
     * Overwrites the first-login time unconditionally; storing 0 makes getPosition report null
     * again.
     */
    override fun seekTo(position: Long) {
        shared.edit {
            putLong(PREFS_KEY_FIRST_LOGIN_TIME, position)
        }
    }

    /**
     * Same rule as getPosition: a stored 0 reads back as null.
     */
    override fun getStartPosition(): Long? {
        val possibleValue =
            shared.getLong(PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME, 0).takeIf { it != 0L }
        return possibleValue
    }

    override fun setStartPosition(startPosition: Long) {
        shared.edit {
            putLong(PREFS_KEY_DEFERRED_APP_REVIEW_PROMPT_TIME, startPosition)
        }
    }

    override fun isLooping(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_TOOL_TIP_SHOWN, false)
    }

    override fun setLooping(looping: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_IS_ONBOARDING, looping)
        }
    }

    override fun isPlaying(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_ONBOARDING, false)
    }

    /**
     * An absent key reads as true until stop() stores false.
     */
    override fun isPaused(): Boolean {
        return shared.getBoolean(PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT, true)
    }

    /**
     * An absent key reads as true until prepare() stores false.
     */
    override fun isBuffering(): Boolean {
        return shared.getBoolean(PREFS_KEY_SHOW_NEW_USER_BADGE, true)
    }

    override fun isReady(): Boolean {
        return shared.getBoolean(PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN, false)
    }

    /**
     * An absent key reads as true until release() stores false.
     */
    override fun isEnded(): Boolean {
        return shared.getBoolean(PREFS_KEY_SHOW_REFEREE_OVERLAY, true)
    }

    override fun isPlayWhenReady(): Boolean {
        return shared.getBoolean(PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER, false)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_IS_POINTS_EARNED_FOR_FIRST_TIME_USER, playWhenReady)
        }
    }

    override fun play() {
        shared.edit {
            putBoolean(PREFS_KEY_IS_TOOL_TIP_SHOWN, true)
        }
    }

    override fun prepare() {
        shared.edit {
            putBoolean(PREFS_KEY_SHOW_NEW_USER_BADGE, false)
        }
    }

    override fun setMuted(value: Boolean) {
        shared.edit {
            putBoolean(PREFS_KEY_DAILY_POINT_LIMIT_DIALOG_SHOWN, value)
        }
    }

    override fun stop() {
        shared.edit {
            putBoolean(PREFS_KEY_HAS_DEFERRED_APP_REVIEW_PROMPT, false)
        }
    }

    override fun release() {
        shared.edit {
            putBoolean(PREFS_KEY_SHOW_REFEREE_OVERLAY, false)
        }
    }

    /**
     * Renaming any key string leaves values already saved under the old key unreadable.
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
     * Batches the block's edits into one apply(), which updates memory at once but writes to disk
     * asynchronously and reports no failure.
     */
    private fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        editor.block()
        editor.apply()
    }
}

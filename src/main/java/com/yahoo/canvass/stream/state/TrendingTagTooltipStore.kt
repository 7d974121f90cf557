/*
 * Persists in private shared preferences how many times the trending-tag tooltip was recorded, and
 * reports it as shown once that count reaches one.
 */
package com.yahoo.canvass.stream.state

import android.content.Context
import android.content.SharedPreferences

class TrendingTagTooltipStore(context: Context) : TooltipStore {
    companion object {
        private val prefsName = TrendingTagTooltipStore::class.java.simpleName
        private const val KEY_TRENDING_TAG_TOOLTIP = "KEY_TRENDING_TAG_TOOLTIP_COUNT"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Reads the stored count, which is 0 if none, adds one and writes it back with apply.
     */
    override fun recordShown() = prefs.edit().putInt(KEY_TRENDING_TAG_TOOLTIP, prefs.getInt(KEY_TRENDING_TAG_TOOLTIP, 0) + 1).apply()

    /**
     * True once the stored count is at least 1, including after later showings.
     */
    override fun wasShown(): Boolean = prefs.getInt(KEY_TRENDING_TAG_TOOLTIP, 0) >= 1
}

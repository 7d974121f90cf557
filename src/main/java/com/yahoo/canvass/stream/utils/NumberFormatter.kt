/*
 * Shortens counts for display: below 1000 it gives the plain number, otherwise one decimal with K,
 * M or B. For example, 1234 gives 1.2K and 1500000 gives 1.5M, with the default locale's decimal
 * separator.
 */
package com.yahoo.canvass.stream.utils

import java.util.Locale

public object NumberFormatter {

    @JvmStatic
    public fun formatCount(count: Int): String {
        if (count < 1000) return "" + count

        val billion = 1E09
        val million = 1E06
        val thousand = 1000.0

        if (count >= billion) {
            return String.format(Locale.getDefault(), "%.1f", count / billion) + "B"
        } else if (count >= million) {
            return String.format(Locale.getDefault(), "%.1f", count / million) + "M"
        } else {
            return String.format(Locale.getDefault(), "%.1f", count / thousand) + "K"
        }
    }
}

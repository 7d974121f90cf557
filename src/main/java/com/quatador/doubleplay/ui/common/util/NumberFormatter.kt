/*
 * Shortens counts to one decimal with a K, M or B suffix, checking the largest unit first; in an
 * English locale 1500 gives 1.5K.
 */
package com.quatador.doubleplay.ui.common.util

class NumberFormatter {
    companion object {
        fun formatCount(number: Int): String {
            return when {
                // Values below 1000, negatives included, are printed unchanged.
                number < 1000 -> "" + number.toString()
                number >= 1000000000 -> String.format("%.1f", number / 1000000000.0) + "B"
                number >= 1000000 -> String.format("%.1f", number / 1000000.0) + "M"
                number >= 1000 -> String.format("%.1f", number / 1000.0) + "K"
                else -> ""
            }
        }
    }
}

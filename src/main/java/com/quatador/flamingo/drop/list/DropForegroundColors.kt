/*
 * Sets a DropView's foreground gradient from its watched flag: two stops of the dim color when
 * watched, three transparent stops otherwise, both read through the deprecated Resources.getColor.
 */
package com.quatador.flamingo.drop.list

import android.content.res.Resources

fun DropView.setupDropForegroundColors(watched: Boolean) {
    val colors = if (watched) {
        watchedDimColors(resources)
    } else {
        transparentColors(resources)
    }

    foregroundGradientColors = colors
}

private fun watchedDimColors(resources: Resources): IntArray {
    val watched_dim = @Suppress("Deprecation") resources.getColor(R.color.watched_drop_dim)
    return intArrayOf(watched_dim, watched_dim)
}

private fun transparentColors(resources: Resources): IntArray {
    val transparent = @Suppress("Deprecation") resources.getColor(android.R.color.transparent)
    return intArrayOf(transparent, transparent, transparent)
}

/*
 * Decides, from a LinearLayoutManager's current positions, whether a list has scrolled close
 * enough to its end to load more. It returns false when no layout manager is given.
 */
package com.yahoo.canvass.stream.utils

import androidx.recyclerview.widget.LinearLayoutManager

object ListScrollUtils {

    private val initialValues = arrayOf(0, 1, 2, 3, 4)
    private val valueSet = HashSet(initialValues.asList())

    @JvmStatic
    fun isNearEnd(layoutManager: LinearLayoutManager?, itemThreshold: Int): Boolean {
        if (layoutManager == null) {
            return false
        }

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // True when the last visible position is within five of the end: with 50 items, first
        // visible 40 and 6 children, 46 >= 45.
        val bottomOfScreen = visibleItemCount + firstVisibleItemPosition >= totalItemCount-5
        val scrolled = firstVisibleItemPosition >= 0
        val hasMinimumItems = totalItemCount >= itemThreshold

        return bottomOfScreen && scrolled && hasMinimumItems
    }
}

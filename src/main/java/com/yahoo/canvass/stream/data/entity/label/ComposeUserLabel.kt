package com.yahoo.canvass.stream.data.entity.label

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import java.util.UUID

/**
 * Data class used for providing all the necessary information for UX representation of the label in composition flow.
 *
 * @property name Username text to be set on Message for compose flow; stored in upper case.
 * @property displayText Optional display string.
 * @property displayImageId Optional image drawable to be displayed alongside the display string.
 * @property textColor The text color of the label.
 * @property backgroundColor The background color of the label.
 * @property outlineColor The border color of the label.
 */
data class ComposeUserLabel(
    var name: String,
    var displayText: String = "",
    @DrawableRes var displayImageId: Int = 0,
    @ColorRes var textColor: Int = 0,
    @ColorRes var backgroundColor: Int = 0,
    @ColorRes var outlineColor: Int = 0
) {
    /**
     * A new random id per instance. It sits in the body, so equals, hashCode and toString ignore
     * it, and copy() gets a fresh one.
     */
    val uuid = UUID.randomUUID().toString()

    init {
        // Uses the default locale. This runs only at construction; later assignments to name are
        // kept as given.
        name = name.toUpperCase()
    }
}

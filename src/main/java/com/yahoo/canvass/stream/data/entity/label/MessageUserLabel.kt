package com.yahoo.canvass.stream.data.entity.label

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Data class used for providing all the necessary information for UX representation of the label on Messages.
 *
 * @property name Username text for Message display.
 * @property displayText Optional display string.
 * @property displayImageId Optional image drawable to be displayed alongside the display string.
 * @property textColor The text color of the label.
 * @property backgroundColor The background color of the label.
 */
data class MessageUserLabel(
    var name: String,
    var displayText: String = "",
    @DrawableRes var displayImageId: Int = 0,
    @ColorRes var textColor: Int = 0,
    @ColorRes var backgroundColor: Int = 0
)

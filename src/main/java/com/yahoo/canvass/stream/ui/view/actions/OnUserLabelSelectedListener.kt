package com.yahoo.canvass.stream.ui.view.actions

import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel

/**
 * Told when the user picks or drops a label for the comment being written.
 */
interface OnUserLabelSelectedListener {
    fun selectLabel(userLabel: ComposeUserLabel)
    fun deselectLabel(userLabel: ComposeUserLabel)
}

package com.yahoo.canvass.stream.ui.view.actions

/**
 * Told when text is pasted into the compose box.
 */
interface EditTextActionListener {
    fun onPaste()
}

package com.yahoo.canvass.stream.ui.view.actions

/**
 * Interface for handling dismiss actions.
 */
interface DismissListener {
    /**
     * Takes no arguments, so implementers must already know what to dismiss.
     */
    fun onDismiss()
}

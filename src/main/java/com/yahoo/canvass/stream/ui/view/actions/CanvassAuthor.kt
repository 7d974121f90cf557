package com.yahoo.canvass.stream.ui.view.actions

/**
 * The host app's share handler for a comment.
 */
interface CanvassAuthor {
    /**
     * @return true when the host shared the comment itself, so the system chooser is skipped.
     */
    fun handleShare(): Boolean
}

package com.yahoo.canvass.stream.ui.view.actions

import com.yahoo.canvass.stream.params.CanvassShareDetails

/**
 * The host app's share handler for a comment.
 */
interface CanvassAuthor {
    /**
     * @param shareDetails the comment's author name and its link
     * @return true when the host shared the comment itself, so the system chooser is skipped.
     */
    fun handleShare(shareDetails: CanvassShareDetails): Boolean
}

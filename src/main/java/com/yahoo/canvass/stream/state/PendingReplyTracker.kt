package com.yahoo.canvass.stream.state

import com.yahoo.canvass.stream.data.entity.message.Message

/** Tracks which messages are marked as pending, keyed by message id and reply id. */
object PendingReplyTracker {
    private val pendingKeys: MutableSet<String> = LinkedHashSet()

    /**
     * Null messages are ignored. Key joins message id and reply id; isPending must build the same
     * string.
     */
    @Synchronized fun setPending(message: Message?, pending: Boolean) {
        message?.let {
            val search = "${it.messageId} - ${it.replyId}"
            if (!pending) {
                pendingKeys.remove(search)
            } else {
                pendingKeys.add(search)
            }
        }
    }

    /**
     * Null messages are never pending.
     */
    @Synchronized fun isPending(message: Message?): Boolean {
        return message?.let { "${it.messageId} - ${it.replyId}" in pendingKeys } == true
    }
}

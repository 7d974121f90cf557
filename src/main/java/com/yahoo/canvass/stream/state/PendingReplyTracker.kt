package com.yahoo.canvass.stream.state

import com.yahoo.canvass.stream.data.entity.message.Message

/** Tracks which messages have their text expanded, keyed by message id and reply id. */
object PendingReplyTracker {
    private val expandedKeys: MutableSet<String> = LinkedHashSet()

    /**
     * Null messages are ignored. Key joins message id and reply id; isExpanded must build the same
     * string.
     */
    @Synchronized fun setExpanded(message: Message?, expanded: Boolean) {
        message?.let {
            val search = "${it.messageId} - ${it.replyId}"
            if (!expanded) {
                expandedKeys.remove(search)
            } else {
                expandedKeys.add(search)
            }
        }
    }

    /**
     * Null messages are never expanded.
     */
    @Synchronized fun isExpanded(message: Message?): Boolean {
        return message?.let { "${it.messageId} - ${it.replyId}" in expandedKeys } == true
    }
}

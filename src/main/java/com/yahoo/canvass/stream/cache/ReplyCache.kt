package com.yahoo.canvass.stream.cache

import com.yahoo.canvass.stream.data.entity.message.Message

/** Keeps placeholders for deleted replies, keyed by their reply id */
class ReplyCache {
    val replies: MutableMap<String, Message> = mutableMapOf()

    /**
     * Null when the message or its replyId is null, or no placeholder was recorded for that id.
     */
    fun findReply(message: Message?): Message? {
        return message?.replyId?.let { replies[it] }
    }

    fun recordDeletedReply(message: Message?) {
        message?.let {
            // Messages that are not replies are skipped.
            if (it.isReply) {
                replies[it.replyId] = DeletedReply(it.replyId)
            }
        }
    }

    fun recordDeletedReplies(messages: Collection<Message>?) {
        messages?.forEach { recordDeletedReply(it) }
    }

    /** A Message used to indicate the original Reply associated with this Message is not available */
    class DeletedReply(replyId: String) : Message() {
        init {
            this.replyId = replyId
        }
    }
}

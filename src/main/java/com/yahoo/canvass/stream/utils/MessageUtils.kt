/*
 * Reads author, mention, reply and reaction data out of Message objects, treating a missing meta,
 * details or reaction stats as empty. It also builds a flattened message-and-reply list and a
 * change payload between two versions of a message. currentUserId is process-wide mutable state
 * that any caller may set.
 */
package com.yahoo.canvass.stream.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.Meta

object MessageUtils {

    @JvmStatic
    var currentUserId: String? = null

    /**
     * Returns an empty string when the message has no meta or the author id is null or empty; only
     * otherwise is the meta read directly.
     */
    @JvmStatic
    fun getAuthorId(message: Message): String {
        val authorId = getMessageAuthor(message)?.id
        return if (authorId.isNullOrEmpty()) "" else message.meta!!.author.id
    }

    @JvmStatic
    fun getAuthorDisplayName(message: Message): String {
        val authorName = getMessageAuthor(message)?.displayName
        return if (authorName.isNullOrEmpty()) "" else message.meta!!.author.displayName
    }

    @JvmStatic
    fun getScoreAlgorithm(message: Message): String? = message.meta?.scoreAlgo

    @JvmStatic
    fun indexOfMentionEnd(message: Message): Int {
        val content = message.details?.content
        if (content.isNullOrEmpty()) return -1

        return if (content.startsWith("@") && content.contains(" ")) {
            content.indexOf(" ")
        } else {
            -1
        }
    }

    /**
     * Falls back to 0 when the message has no reaction stats.
     */
    @JvmStatic
    fun getReplyCount(message: Message) = message.reactionStats?.replyCount ?: 0

    @JvmStatic
    fun getMessageAuthor(message: Message): Author? {
        val meta = message.meta ?: return null
        return meta.author
    }

    @JvmStatic
    fun hasMention(meta: Meta?, content: String?): Boolean {
        if (meta == null || content.isNullOrEmpty()){
            return false
        }
        val mentions = meta.mentions
        if (mentions.isNullOrEmpty()) {
            return false
        }
        for (mention in mentions!!) {
            val label = mention.nickname
            if (label.isNullOrEmpty()){
                continue
            }
            // The mention label follows the leading "@"
            if (content.startsWith("@") && content.startsWith(label, 1)){
                return true
            }
        }
        return false
    }

    /**
     * Each message is followed by at most its first reply, which is linked back to the message
     * through rootMessage. Two messages with three replies each therefore give four entries.
     */
    @JvmStatic
    fun flattenWithReplies(messages: List<Message>, replyCap: Int): List<Message> {
        val flattened = ArrayList<Message>()

        messages.forEach { message ->
            flattened.add(message)

            val replies = message.replies
            if (!replies.isNullOrEmpty()) {
                val limitedReplies = replies.subList(0, 1)
                limitedReplies.forEach{reply -> reply.rootMessage = message}
                flattened.addAll(limitedReplies)
            }
        }

        return flattened
    }

    /**
     * Builds a Bundle holding only what changed between the two messages: new reaction stats under
     * REACTION_STATS and the new vote under VOTE. Each is added only when it differs and is
     * non-null. Returns null when neither changed, for example when both messages have equal stats
     * and votes.
     */
    @JvmStatic
    fun diffReactionBundle(baseMessage: Message?, newMessage: Message?): Any? {
        val basePayload = Bundle()

        val baseReactionStat = baseMessage?.reactionStats
        val newReactionStat = newMessage?.reactionStats
        if (baseReactionStat != newReactionStat && newReactionStat != null) {
            basePayload.putParcelable("REACTION_STATS", newReactionStat)
        }

        val baseVote = baseMessage?.vote
        val newVote = newMessage?.vote
        if (baseVote != newVote && newVote != null) {
            basePayload.putString("VOTE", newVote)
        }

        return if (basePayload.isEmpty) null else basePayload
    }
}

/*
 * Binds a reply header row with the message author's name, the last poster's name and relative
 * time, the reply count with singular or plural wording, and the topic title. When
 * CanvassConfig.entityTypes includes MESSAGE_BOARD, both names prefer a non-empty nickname from
 * CanvassConfig.resolveAuthor over displayName. The whole container opens replies through the
 * nested HeaderClickListener.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.enums.ViewType
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.canvass.stream.utils.TimeUtils

class ReplyHeaderViewHolder(context: Context, override val containerView: View, requestManager: RequestManager) : MessageViewHolder(context, containerView, requestManager) {
    @SuppressLint("SetTextI18n")
    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)
        val message = viewHolderBindData.message
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val color = viewHolderBindData.color

        super.setContainerBackgroundColor(color)
        val author = message.meta?.author
        if (author != null) {
            // A null or empty displayName becomes an empty string, and author_name is not written
            // at all when meta or author is null.
            var authorName = if (TextUtils.isEmpty(author.displayName)) "" else author.displayName
            // entityTypes is force-unwrapped, so it must be set before bind runs.
            if (CanvassConfig.entityTypes!!.contains(ViewType.MESSAGE_BOARD)) {
                val resolvedAuthor = CanvassConfig.resolveAuthor(author)
                if (!TextUtils.isEmpty(resolvedAuthor.nickname)) {
                    authorName = resolvedAuthor.nickname
                }
            }
            containerView.findViewById<TextView>(R.id.author_name).text = authorName
        }

        val lastActivity = message.lastActivity
        // The last poster's name and time are written only when lastActivity and its
        // activityAuthor are both present. created_time gets the short time-ago text, while its
        // contentDescription gets the plural form for screen readers.
        if (lastActivity != null && lastActivity.activityAuthor != null) {
            val lastPostAuthor = lastActivity.activityAuthor
            var lastPostAuthorName =
                if (TextUtils.isEmpty(lastPostAuthor.displayName)) "" else lastPostAuthor.displayName
            if (CanvassConfig.entityTypes!!.contains(ViewType.MESSAGE_BOARD)) {
                val resolvedAuthor = CanvassConfig.resolveAuthor(lastPostAuthor)
                if (!TextUtils.isEmpty(resolvedAuthor.nickname)) {
                    lastPostAuthorName = resolvedAuthor.nickname
                }
            }
            containerView.findViewById<TextView>(R.id.last_post_author_name).text = lastPostAuthorName
            containerView.findViewById<TextView>(R.id.created_time).text = TimeUtils.getTimeAgo(context, lastActivity.activityAt)
            containerView.findViewById<TextView>(R.id.created_time).contentDescription = TimeUtils.getTimeAgoPlural(context, lastActivity.activityAt)
        }

        val reactionStats = message.reactionStats
        // Negative or missing counts show as 0, and only exactly 1 uses canvass_reply. For
        // example, 0 gives "0 " plus canvass_replies, and 1 gives "1 " plus canvass_reply.
        val replyCount = if (reactionStats != null && reactionStats.replyCount >= 0) reactionStats.replyCount else 0
        val replyString =
            if (replyCount == 1) context.resources.getString(R.string.canvass_reply) else context.resources.getString(
                R.string.canvass_replies
            )
        containerView.findViewById<TextView>(R.id.reply_count).contentDescription = replyCount.toString() + " " + replyString
        containerView.findViewById<TextView>(R.id.reply_count).text = replyCount.toString() + " " + replyString
        if (message.details != null) {
            containerView.findViewById<TextView>(R.id.topic_title).text = message.details.title
        }
        // A tap anywhere on the header calls openReplies(message, false).
        containerView.setOnClickListener(HeaderClickListener(actionIconsClickedListener, message))
    }

    /**
     * Each bind creates a fresh listener that captures that bind's message, so a reused row never
     * opens the replies of an earlier message.
     */
    private class HeaderClickListener(
        val actions: MessageActions,
        val message: Message
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            actions.openReplies(message, false)
        }
    }
}

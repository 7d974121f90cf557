/*
 * Callback contract that a message row uses to hand user actions back to its host. It covers taps
 * on the message, author, replies, like, repost and menu, moderation actions such as mute, delete
 * and report, and host-level requests to refresh, show the refreshing state or ask for sign-in.
 * Most message arguments are nullable.
 */
package com.yahoo.canvass.stream.ui.view.actions

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.params.CommentClickDetails

interface MessageActions {

    fun onMessageClicked(message: Message?)

    fun onMuteUserClicked(message: Message?)

    fun onMessageDeleted(message: Message?)

    fun onMessageReported(message: Message?)

    fun onUserClicked(userId: String)

    fun onRepostClicked(message: Message?)

    fun onMessageLikeClicked(message: Message?)

    fun openReplies(message: Message?, fromReplyIcon: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun onMessageAction(message: Message?, action: String, reason: String?)

    fun showMessageMenu(message: Message?, position: Int)

    fun showAuthorProfile(author: Author?)

    fun onContextTitleClicked(details: CommentClickDetails?)

    fun onSignInRequired()

    fun refresh()
}

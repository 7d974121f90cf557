package com.yahoo.canvass.stream.ui.view.actions

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.params.CommentClickDetails

/**
 * Callbacks for message actions. Most take a nullable Message, so implementations must handle null
 * rather than assume a bound message.
 */
interface MessageActions {

    fun onMessageClicked(message: Message?)

    fun onMessageShareClicked(message: Message?)

    fun onMessageDeleted(message: Message?)

    fun onMessageReported(message: Message?)

    fun onUserClicked(userId: String)

    fun onMessageReplyClicked(message: Message?)

    fun onMessageLikeClicked(message: Message?)

    fun setMessageLiked(message: Message?, isLiked: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun shareMessage(message: Message?, title: String, articleUrl: String?)

    fun showMessageMenu(message: Message?, position: Int)

    fun showAuthorProfile(author: Author?)

    fun setCanvassParams(params: CommentClickDetails?)

    fun onLoadMore()

    fun refresh()
}

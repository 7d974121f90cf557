/*
 * Contract through which stream logic drives the message list screen. It covers replacing, adding,
 * updating and removing messages, scrolling, showing errors, warnings, snackbars and toasts, and
 * updating counts and presence. The view can also be asked for message positions and selected ids.
 * Every member except getMessagePositions is marked for the UI thread.
 */
package com.yahoo.canvass.stream.ui.view.widget

import androidx.annotation.StringRes
import androidx.annotation.UiThread
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplinkWrapper
import com.yahoo.canvass.stream.data.entity.stream.StreamData

interface StreamView {

  @UiThread
  fun setMessages(messages: List<Message>)

  @UiThread
  fun addMessage(message: Message)

  @UiThread
  fun addMessages(messages: MutableList<Message>)

  /**
   * Swaps a message already shown for another instance, unlike addMessage, which adds one.
   */
  @UiThread
  fun replaceMessage(oldMessage: Message, newMessage: Message)

  @UiThread
  fun updateMessage(message: Message, refreshUserTypes: Boolean)

  @UiThread
  fun removeMessage(message: Message)

  @UiThread
  fun removeMessages(message: MutableList<Message>)

  @UiThread
  fun clearMessages()

  @UiThread
  fun scrollToBottom()

  /**
   * The error is tied to one message, and the text comes from the given string resource.
   */
  @UiThread
  fun showMessageError(throwable: Throwable, message: Message, @StringRes errorCodeToResId: Int)

  @UiThread
  fun showThrowableError(throwable: Throwable, @StringRes errorCodeToResId: Int)

  @UiThread
  fun showStreamData(streamData: StreamData)

  @UiThread
  fun showReplyDeeplink(data: CanvassReplyDeeplinkWrapper, isOverlay: Boolean)

  @UiThread
  fun showSmartLink(smartLinkResponse: SmartLinkResponse)

  @UiThread
  fun showWarning(warning: String)

  @UiThread
  fun showSnackbar(@StringRes resId: Int)

  @UiThread
  fun showToast(message: String)

  /**
   * Passes the new message count together with the typing and reading user counts in one call.
   */
  @UiThread
  fun showNewMessageCount(newCount: Int, typingUsersCount: Int, readingUsersCount: Int)

  @UiThread
  fun updateMessageCount(totalCount: Int, readingUsersCount: Int)

  @UiThread
  fun updatePresence(presenceInfo: Map<Int, MessagePresence>)

  /**
   * Positions are keyed by message id; the two flags narrow which messages are included. This may
   * be called off the UI thread.
   */
  fun getMessagePositions(excludeReplies : Boolean, excludeDeleted : Boolean): Map<String, Int>

  @UiThread
  fun showEmptyState()

  @UiThread
  fun showMessageText(@StringRes stringId: Int)

  @UiThread
  fun getSelectedIds(): List<String>
}

/*
 * Feeds a RecyclerView with a list of messages that can be preceded by fixed header rows, whose
 * number and kinds depend on screenName. screenItemCount, getItemViewType and addPlaceholderItems
 * must agree on those header rows, which are held as null entries at the front of the list. The
 * public fields (sentiments, counts, presences, highlight and reply state) are set from outside
 * and only read when rows are bound, so changing them needs a notify call to show. The removal
 * methods change the list one item at a time and send matching notify calls so RecyclerView
 * animations stay in step with the data.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger
import com.yahoo.android.adapter.BaseListAdapter
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentiments
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.actions.DismissListener
import com.yahoo.canvass.stream.ui.view.enums.ViewType
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.holder.CompanionViewHolder
import com.yahoo.canvass.stream.ui.view.holder.MessageViewHolder
import com.yahoo.canvass.stream.ui.view.holder.OrientationListener
import com.yahoo.canvass.stream.ui.view.holder.SentimentViewHolder
import com.yahoo.canvass.stream.ui.view.holder.SmartTopViewHolder
import com.yahoo.canvass.stream.ui.view.holder.SortViewHolder
import com.yahoo.canvass.stream.ui.view.holder.ActionViewHolder
import com.yahoo.canvass.stream.ui.view.holder.UserHistoryViewHolder
import com.yahoo.canvass.stream.ui.view.holder.ViewHolderFactory
import com.yahoo.canvass.stream.ui.view.widget.SmartTop
import com.yahoo.canvass.stream.ui.view.widget.ViewPagerIndicatorGroup
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.PlaceholderDrawables
import com.yahoo.canvass.stream.utils.SentimentUtils
import com.yahoo.canvass.stream.utils.TextSpanUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import java.util.ArrayList

/**
 * The Message? type argument lets null entries act as header placeholders; getItemId,
 * onBindViewHolder and getLastMessage all handle them.
 */
internal class CanvassStreamAdapter(
    private val appContext: Context,
    private val actionListener: MessageActions,
    var screenName: ScreenName?,
    private val canvassParams: CanvassParams?,
    private val glideRequestManager: RequestManager)
  : BaseListAdapter<Message?, RecyclerView.ViewHolder>() {


  init {
    // Stable ids come from getItemId, so every item must give a steady id across updates.
    super.setHasStableIds(true)
  }

  /**
   * The list passed to setSmartTopMessages is kept as the same reference, so removeSmartTopMessage
   * changes the caller's list too.
   */
  private var smartTopMessages: MutableList<Message> = ArrayList()
  private var messageIds: List<String> = emptyList()
  private val canvassConfig: CanvassConfig = StreamUiFactory.getInstance().getCanvassConfig()
  var sentimentsList: List<CanvassSentiments> = emptyList()
  /**
   * Keyed by adapter position, not by message id, so entries must be rebuilt when rows move.
   */
  var messagePresences: Map<Int, MessagePresence> = emptyMap()
  var messageCount: Int = 0
  /**
   * On DEEPLINK it decides whether the header row sits at position 0 or 1, and in every screen it
   * picks the highlight background for the matching message.
   */
  var highlightMessage: Message? = null
  var replyCountText: String? = null
  var replyListener: DismissListener? = null
  var replyMessage: Message? = null

  fun setSmartTopMessages(smartTopMessages: MutableList<Message>) {
    this.smartTopMessages = smartTopMessages
  }

  /**
   * Count of leading header rows per screen, which clearItems keeps when it is not resetting; for
   * example DEEPLINK gives 2 once a highlighted message exists and 1 without one.
   */
  val screenItemCount: Int
    get() {
      return when (screenName) {
        ScreenName.COMMENTS -> 5
        ScreenName.USER_HISTORY -> 2
        ScreenName.DEEPLINK -> if (null == highlightMessage) 1 else 2
        ScreenName.REPLIES -> 1
        ScreenName.REPLY_DEEPLINK -> 2
        else -> 0
      }
    }

  /**
   * Message rows use the message's hashCode and null placeholder rows use their position, so two
   * equal messages would share an id.
   */
  override fun getItemId(position: Int): Long {
    return if (get(position) != null) {
      get(position)?.hashCode()?.toLong() ?: 0L
    } else {
      position.toLong()
    }
  }

  // The leading positions of some screens hold fixed header rows instead of messages
  override fun getItemViewType(position: Int): Int {
    // Types 100 and 200 are handled in onCreateViewHolder; every other number goes to
    // ViewHolderFactory. Positions not matched here fall through to the message type at the end.
    when (screenName) {
      ScreenName.COMMENTS -> {
        when (position) {
          // 100 is returned only when the params carry a companion holder, so the non-null
          // assertions in onCreateViewHolder hold for this path.
          0 -> return if (canvassParams?.companionViewHolder != null) {
            100
          } else {
            200
          }
          1 -> return 7
          2 -> return 11
          3 -> return 8
          4 -> return 5
        }
      }
      ScreenName.DEEPLINK -> when (position) {
        // With no highlight the header is row 0; with a highlight the message takes row 0 and the
        // header moves to row 1.
        0 -> return if (highlightMessage == null) 5 else getMessageViewType(get(position))
        1 -> return if (highlightMessage != null) 5 else getMessageViewType(get(position))
      }
      ScreenName.USER_HISTORY -> return when (position) {
        0 -> 6
        1 -> 5
        else -> getMessageViewType(get(position))
      }
      // Every row on MESSAGE_BOARD gets type 9, whatever the message.
      ScreenName.MESSAGE_BOARD -> return 9
      ScreenName.REPLY_DEEPLINK -> {
          return when (position) {
            1 -> {
              10
            }
            else -> getMessageViewType(get(position))
          }

      }
      else -> { }
    }

    return getMessageViewType(get(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    when (viewType) {
      100 -> {
        // The same holder instance from the params is returned, not a new one.
        return canvassParams!!.companionViewHolder!!
      }
      200 -> {
        val defaultContextView = LayoutInflater.from(parent.context).inflate(R.layout.canvass_default_context_view, parent, false)
        return CompanionViewHolder(parent.context, defaultContextView)
      }
      else -> {
        return ViewHolderFactory.createViewHolder(parent, viewType, glideRequestManager)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val message = get(position)

    if (message != null && holder is MessageViewHolder) { //bind messages on list
      // Picks the row background. A reply matching replyMessage by replyId is highlighted;
      // otherwise a non-reply whose messageId equals highlightMessage's is highlighted. For
      // example, with highlightMessage set and a reply row, the first branch applies, so only the
      // replyId check can highlight it.
      val bgColor: Int = when {
        highlightMessage == null || message.isReply -> when {
          replyMessage == null || !message.isReply -> ThemeUtils.getCardBackgroundColor(canvassConfig, appContext)
          replyMessage!!.replyId == message.replyId  -> ContextCompat.getColor(appContext, R.color.canvass_message_view_highlight_color)
          else -> ThemeUtils.getCardBackgroundColor(canvassConfig, appContext)
        }
        highlightMessage!!.messageId == message.messageId -> ContextCompat.getColor(appContext, R.color.canvass_message_view_highlight_color)
        else -> when {
          replyMessage == null || !message.isReply -> ThemeUtils.getCardBackgroundColor(canvassConfig, appContext)
          replyMessage!!.replyId == message.replyId  -> ContextCompat.getColor(appContext, R.color.canvass_message_view_highlight_color)
          else -> ThemeUtils.getCardBackgroundColor(canvassConfig, appContext)
        }
      }

      val data = ViewHolderBindData.Builder()
          .message(message)
          .messagePresence(messagePresences[position])
          .actionIconsClickedListener(actionListener)
          .position(position)
          .canvassParams(canvassParams)
          .backgroundColor(bgColor)
          .build()
      holder.bind(data)
    } else if (holder is SortViewHolder) {

      val data = ViewHolderBindData.Builder()
          .actionIconsClickedListener(actionListener)
          .canvassSentimentsList(sentimentsList)
          .messageCount(messageCount)
          .build()

      holder.callback = data.actionIconsClickedListener
      val canvassSentimentsList = data.canvassSentimentsList
      // Percentages appear only with a non-empty sentiment list and at least
      // CANVASS_SENTIMENTS_THRESHOLD messages; a messageCount of 9 hides the whole layout.
      if (!canvassSentimentsList.isNullOrEmpty() && data.messageCount >= CANVASS_SENTIMENTS_THRESHOLD) {
        val percentageMap = SentimentUtils.calculatePercentages(canvassSentimentsList)
        if (percentageMap != null) {
          holder.findCachedView(R.id.sentiments_count_icon_layout)!!.visibility = View.VISIBLE
          // A key missing from the map leaves that TextView with whatever text it had before.
          var count: Int? = percentageMap["POSITIVE"]
          if (count != null) {
            (holder.findCachedView(R.id.positive_count) as TextView).text = "$count%"
          }
          count = percentageMap["NEGATIVE"]
          if (count != null) {
            (holder.findCachedView(R.id.negative_count) as TextView).text = "$count%"
          }
          count = percentageMap["NEUTRAL"]
          if (count != null) {
            (holder.findCachedView(R.id.neutral_count) as TextView).text = "$count%"
          }
        } else {
          holder.findCachedView(R.id.sentiments_count_icon_layout)!!.visibility = View.GONE
        }
      } else {
        holder.findCachedView(R.id.sentiments_count_icon_layout)!!.visibility = View.GONE
      }
    } else if (holder is UserHistoryViewHolder) {
      // Holders are recycled, so the old subscription is disposed before a new one is made, which
      // stops two subscriptions from updating one row.
      holder.disposable?.dispose()
      holder.disposable = holder.userSession.countSubject
          .subscribe(UserHistoryViewHolder.CommentCountConsumer(holder), UserHistoryViewHolder.IgnoreErrorConsumer.instance)
      (holder.getCachedView(R.id.user_profile_image) as ImageView).setOnClickListener(holder)
      var displayName = holder.userSession.text
      var imageUrl = holder.userSession.prefix
      val customizations = com.yahoo.canvass.stream.utils.CanvassConfig.entityTypes
      // A matching custom author can replace the session's name and image only when USER_PROFILE
      // is among the configured entity types.
      if (customizations.contains(ViewType.USER_PROFILE)) {
        val customAuthor = com.yahoo.canvass.stream.utils.CanvassConfig.findAuthor(holder.userSession.label)
        if (customAuthor != null) {
          if (!TextUtils.isEmpty(customAuthor.nickname)) {
            displayName = customAuthor.displayName
          }
          if (customAuthor.profileImage != null) {
            imageUrl = customAuthor.profileImage.uri
          }
        }
      }
      (holder.getCachedView(R.id.user_profile_name) as TextView).text = TextSpanUtils.htmlToPlainText(displayName)
      (holder.getCachedView(R.id.user_comment_count) as TextView).compoundDrawablesRelative[0]
          ?.mutate()?.setColorFilter(holder.whiteColor, PorterDuff.Mode.SRC_IN)
      val options = RequestOptions()
          .skipMemoryCache(true)
          .placeholder(R.drawable.canvass_default_avatar)
          .override(Int.MIN_VALUE, Int.MIN_VALUE)
          .error(R.drawable.canvass_default_avatar)
          .apply(RequestOptions.circleCropTransform())
      GlideImageLoader(holder.requestManager)
          .loadUrl(imageUrl, holder.getCachedView(R.id.user_profile_image) as ImageView, options)
    } else if (holder is SentimentViewHolder) {
      val data = ViewHolderBindData.Builder()
          .canvassSentimentsList(sentimentsList)
          .messageCount(messageCount)
          .build()

      // The listener is attached to the activity's decor view and is removed in
      // onViewDetachedFromWindow; a holder whose context is not an Activity gets none.
      if (holder.context is Activity) {
        holder.view = (holder.context as Activity).window.decorView
        if (holder.view != null) {
          holder.view?.setOnSystemUiVisibilityChangeListener(OrientationListener(holder, data))
        }
      }
      holder.bindSentiments(data)
    } else if (holder is SmartTopViewHolder) {
      val data = ViewHolderBindData.Builder()
          .actionIconsClickedListener(actionListener)
          .canvassParams(canvassParams)
          .smartTopResponse(smartTopMessages)
          .build()

      val smartTopResponse = data.smartTopResponse
      if (smartTopResponse != null && !smartTopResponse.isEmpty()) {
        val params = data.canvassParams

        // The analytics event fires only when the container changes from GONE to VISIBLE, so
        // binding again while it is visible does not track it a second time.
        if (holder.findCachedView(R.id.smart_top_container)!!.visibility == View.GONE) {
          holder.findCachedView(R.id.smart_top_container)!!.visibility = View.VISIBLE
          val smartTopAttrs = Analytics.buildSectionParams(-1, SortType.POPULAR.toString(), "cmmt_smart_top", "create smart top")
          smartTopAttrs["msg_reqs"] = 4
          Analytics.trackEvent("canvass_smart_top_created", false, EventTrigger.SCREEN_VIEW, smartTopAttrs)
        }
        //adjust frame layout height
        val frameLayoutParams = holder.findCachedView(R.id.smart_top_container)!!.layoutParams
        // The height is set again on every bind because the empty branch below sets it to 0.
        frameLayoutParams.height = Math.round(holder.context.resources.getDimension(R.dimen.canvass_smart_top_height))
        holder.findCachedView(R.id.smart_top_container)!!.layoutParams = frameLayoutParams
        if (!TextUtils.isEmpty(params.contextUrl)) {
          val options = RequestOptions()
              .placeholder(PlaceholderDrawables.getDefaultBackground(holder.context))
              .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
              .skipMemoryCache(true)
          GlideImageLoader(holder.requestManager)
              .loadUrl(params.contextUrl, holder.findCachedView(R.id.bg_image) as ImageView, options)
        }

        // The container was made visible above, so in practice this block runs whenever there are
        // smart top messages.
        if (holder.findCachedView(R.id.smart_top_container)!!.visibility == View.VISIBLE) {
          val smartTopContainer = holder.findCachedView(R.id.smart_top) as SmartTop
          val listener = data.actionIconsClickedListener
          val indicatorGroup = holder.findCachedView(R.id.view_page_indicator_group) as ViewPagerIndicatorGroup
          var topResponse = smartTopResponse
          // At most four messages are shown, which matches the msg_reqs value sent with the event;
          // six messages become the first four.
          if (topResponse.size > 4) {
            topResponse = topResponse.subList(0, 4)
          }
          smartTopContainer.smartTopAdapter.actionIconsListener = listener!!
          smartTopContainer.viewPagerIndicatorGroup = indicatorGroup
          smartTopContainer.smartTopRecyclerView.visibility = View.VISIBLE
          // The inner adapter is cleared before adding, so repeated binds replace its contents
          // rather than adding to them.
          smartTopContainer.smartTopAdapter.clear()
          smartTopContainer.smartTopAdapter.addAll(topResponse)
          smartTopContainer.smartTopAdapter.notifyDataSetChanged()
          smartTopContainer.viewPagerIndicatorGroup.setIndicatorCount(topResponse.size)
          (holder.findCachedView(R.id.smart_top) as SmartTop).setCanvassParams(params)
        }
      } else {
        // Zero height and GONE together collapse the row fully when there are no smart top
        // messages.
        holder.findCachedView(R.id.smart_top_container)!!.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0)
        holder.findCachedView(R.id.smart_top_container)!!.visibility = View.GONE
      }
    } else if (holder is ActionViewHolder) {
        val screenName = screenName
        // With no reply count text the whole action row is hidden; the click wiring below happens
        // only on REPLY_DEEPLINK.
        if (TextUtils.isEmpty(replyCountText)) {
            holder.findCachedView(R.id.total_reply_count)!!.visibility = View.GONE
            holder.containerView.visibility = View.GONE
        } else {
            holder.findCachedView(R.id.total_reply_count)!!.visibility = View.VISIBLE
            holder.containerView.visibility = View.VISIBLE
            if (screenName == ScreenName.REPLY_DEEPLINK) {
                (holder.findCachedView(R.id.total_reply_count) as TextView).text = holder.context.resources.getString(R.string.canvass_view_newer_replies)
                (holder.findCachedView(R.id.total_reply_count) as TextView).setTextColor(ThemeUtils.getNewerRepliesColor(holder.theme, holder.context))
                holder.findCachedView(R.id.total_reply_count)!!.setOnClickListener(holder)
                holder.listener = replyListener
            }
        }
    }
    return
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    // An empty payload list means a full rebind; otherwise only the first payload is applied, and
    // only to message rows.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position)
      return
    }
    val message = get(position)
    if (message != null && holder is MessageViewHolder) {
      holder.applyDiff(payloads[0] as Bundle)
    }
  }

  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    super.onViewDetachedFromWindow(holder)
    // Undoes what onBindViewHolder set up for each holder kind: the decor-view listener, running
    // animations and the comment-count subscription.
    if (holder is SentimentViewHolder) {
      if (holder.view == null) {
        return
      }
      holder.view!!.setOnSystemUiVisibilityChangeListener(null)
    } else if (holder is MessageViewHolder) {
      holder.clearAnimation()
    } else if (holder is UserHistoryViewHolder) {
      holder.disposable?.dispose()
    }
  }

  /**
   * Any null message, missing meta or unknown message type maps to 0, the same number as TEXT.
   */
  private fun getMessageViewType(message: Message?): Int {
    if (message == null) {
      return 0
    }
    val meta = message.meta
    if (meta == null || meta.messageType == null) {
      return 0
    }
    when (meta.messageType) {
      "MESSAGE_TYPE_ARTICLE", "TEXT" -> return 0
      "IMAGE" -> return 2
      "LINK" -> return 1
      "UNPOSTED" -> return 4
    }
    return 0
  }

  fun addPlaceholderItems() {
    // A null screenName is changed to COMMENTS here, which also affects later calls to
    // getItemViewType and screenItemCount.
    if (screenName == null) {
      screenName = ScreenName.COMMENTS
    }
    // The null entries added here must equal screenItemCount for the screen: 2 for USER_HISTORY
    // and 5 for COMMENTS. Other screens get no placeholders.
    when (screenName) {
      ScreenName.USER_HISTORY -> {
        add(null)
        add(null)
        notifyItemRangeInserted(0, 2)
      }
      ScreenName.COMMENTS -> {
        add(null)
        add(null)
        add(null)
        add(null)
        add(null)
        notifyItemRangeInserted(0, 5)
      }
      else -> { /* no-op. do nothing */ }
    }
  }

  /**
   * @param reset flag to determine whether to reset screen items or clear all items
   */
  fun clearItems(reset: Boolean = false) {
    // Removes from the end back to firstIndex. With 12 items on COMMENTS and reset false, indices
    // 11 down to 5 go, 7 items, and then notifyItemRangeRemoved(5, 7) runs. If itemCount is not
    // above firstIndex nothing is removed and the count sent is 0.
    val currentSize = itemCount
    val firstIndex: Int = if (reset) 0 else screenItemCount
    var itemsCleared = 0
    for (index in currentSize - 1 downTo firstIndex) {
      remove(get(index))
      itemsCleared += 1
    }
    notifyItemRangeRemoved(firstIndex, itemsCleared)
  }

  fun removeMessage(message: Message, smartTopRemove: Boolean = true) {
    // An unknown message gives -1, which removeItemAt treats as a no-op.
    val position = indexOfMessage(message)
    removeItemAt(position, smartTopRemove)
  }

  private fun updateReplyCount(removeMessage: Message, position: Int) {
    // Only replies with a root message in this list change a count; the count is kept at 0 or
    // above and that row is redrawn.
    val rootMessage = removeMessage.rootMessage ?: return
    val index = indexOfMessage(rootMessage)
    if(index != -1) {
      items[index]?.let {
        it.reactionStats.replyCount = Math.max(0, it.reactionStats.replyCount - 1)
        notifyItemChanged(index)
      }
    }
  }

  private fun removeReplies(removeMessage: Message, start: Int) {
    // start is the position the parent held, so after it was removed the next candidate is always
    // at start. Consecutive reply rows whose messageId equals the parent's are removed, stopping
    // at the first null, non-reply or other message, and one range notification covers them all.
    var extraReplyCount = 0
    val i = start
    // removing shifts the following replies into the same position
    while (i != items.size) {
      val msg = items[i]
      if (msg == null || !msg.isReply || msg.messageId != removeMessage.messageId) {
        break
      }
      remove(msg)
      extraReplyCount++
    }
    notifyItemRangeRemoved(start, extraReplyCount)
  }

  fun removeSmartTopMessage(message: Message) {
    // Only the first message equal to the given one is removed; the smart top row is not redrawn
    // here.
    var matchingMessage: Message? = null
    for (currentMessage in smartTopMessages) {
      if (message == currentMessage) {
        matchingMessage = currentMessage
        break
      }
    }
    if (matchingMessage != null) {
      smartTopMessages.remove(matchingMessage)
    }
  }

  /**
   * Null header placeholders are skipped, so this returns null when only headers remain.
   */
  fun getLastMessage(): Message? =
      items.lastOrNull { it != null }

  fun removeItemAt(position: Int, removeReplies: Boolean) {
    if (position != -1) {
      val removeMessage = items[position]
      // Header placeholders are null and cannot be removed by position.
      if (removeMessage != null) {
        // notifyItemRemoved uses the original position, which stays right because only this one
        // item has been removed so far.
        remove(removeMessage)
        notifyItemRemoved(position)

        // Clearing the highlight on DEEPLINK moves the header row back to position 0 in
        // getItemViewType.
        if (screenName == ScreenName.DEEPLINK && removeMessage == highlightMessage) {
          highlightMessage = null // Remove highlight from message if match
        }

        // A removed reply lowers its root's reply count; a removed top-level message also takes
        // out the replies that follow it.
        if (removeMessage.isReply) {
          updateReplyCount(removeMessage, -1)
        } else {
          removeReplies(removeMessage, position)
        }
      }
    }
  }

  /**
   * Linear search using equals, returning the first match or -1.
   */
  fun indexOfMessage(message: Message): Int {
    val size = items.size
    for (i in 0 until size) {
      if (message == items[i]) {
        return i
      }
    }
    return -1
  }

  companion object {
    /**
     * Smallest messageCount at which sort rows show sentiment percentages.
     */
    const val CANVASS_SENTIMENTS_THRESHOLD = 10
  }

}

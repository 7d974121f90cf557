/*
 * Runs the comments screen. onCreate resolves the params and the screen. onViewCreated builds the
 * RecyclerView adapter, the compose listeners and a debounced text pipeline, then asks
 * StreamPresenter for config, user and the first page. The presenter answers through the
 * StreamView methods, which fill and patch the adapter and move the nextIndex cursor for paging;
 * row taps come back through MessageActions and HashtagListener. A new screen gets a copy of the
 * current params, stored in the params cache, and only the returned key travels in the Intent.
 * Polling runs between onResume and onPause.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.cache.CanvassKeyCache
import com.yahoo.canvass.stream.cache.CanvassParamsCache
import com.yahoo.canvass.stream.cache.MessagePositionCache
import com.yahoo.canvass.stream.cache.ReplyCache
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplinkWrapper
import com.yahoo.canvass.stream.data.entity.stream.StreamData
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.params.CommentClickDetails
import com.yahoo.canvass.stream.state.CanvassState
import com.yahoo.canvass.stream.state.MessageQueues
import com.yahoo.canvass.stream.state.TooltipStore
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.actions.HashtagListener
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.activity.GifSelectorActivity
import com.yahoo.canvass.stream.ui.view.activity.TrendingTagActivity
import com.yahoo.canvass.stream.ui.view.activity.UserHistoryActivity
import com.yahoo.canvass.stream.ui.view.adapter.CanvassStreamAdapter
import com.yahoo.canvass.stream.ui.view.adapter.TagAdapter
import com.yahoo.canvass.stream.ui.view.enums.ComposeState
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.ui.view.widget.StreamView
import com.yahoo.canvass.stream.utils.ImageUtils2
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.widget.trendingtags.builder.TagListBuilder
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TagTooltip
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The comments stream of one canvass: the list of messages with its header rows and the compose
 * box. The params it shows arrive through the params cache under the key in its arguments; their
 * screen name picks the screen (comments, replies, a user's history, a trending tag, a deep link).
 */
open class StreamFragment : BaseFragment(), StreamView, MessageActions, HashtagListener {

    // Set by StreamComponent.inject.
    lateinit var canvassUser: CanvassUser
    lateinit var clientAppConfig: ClientAppConfig
    lateinit var streamPresenter: StreamPresenter
    lateinit var canvassCache: CanvassParamsCache
    lateinit var authorStore: CanvassState
    lateinit var tagStore: TagListBuilder
    lateinit var canvassConfig: CanvassConfig
    lateinit var tooltipStore: TooltipStore
    lateinit var messageQueues: MessageQueues
    lateinit var messagePositionCache: MessagePositionCache
    lateinit var replyCache: ReplyCache
    lateinit var canvassKeyCache: CanvassKeyCache

    /** The params of this stream; null until found in the cache. */
    var streamParams: CanvassParams? = null
    /**
     * Chosen once in onCreate; it decides which presenter load startStream and loadNextPage call,
     * and which compose parts onViewCreated shows.
     */
    var screenName: ScreenName? = null
    /** The message whose replies this stream shows, as its id; empty on a top-level stream. */
    var streamId: String = ""
    /**
     * The trending tag from the arguments, or empty; refresh passes it back to startStream.
     */
    var searchTerm: String = ""
    /**
     * Id of the last message of the newest page set or appended.
     */
    var lastMessageId: String? = null

    internal lateinit var adapter: CanvassStreamAdapter
    lateinit var layoutManager: LinearLayoutManager
    var emojiAdapter: TagAdapter? = null
    var trendingTagsView: TagTooltip? = null

    /**
     * Feeds the pipeline built in onViewCreated, which reads a value only after 300 ms pass
     * without a newer one.
     */
    val textChangeSubject: Subject<Editable> = PublishSubject.create()
    val loadingCounter = AtomicInteger(0)
    /**
     * Message id to adapter position. setMessages merges in each first page with putAll, so ids
     * from earlier loads stay until overwritten.
     */
    val messagePositions: MutableMap<String, Int> = HashMap()
    var mentionUserIds: List<String> = emptyList()
    var suggestedUserIds: List<String>? = null
    /** Delay in milliseconds before the keyboard comes up on focus. */
    var keyboardDelayMillis: Int = 200
    var lastAppliedText: String? = null
    var cursorPosition: Int = 0
    var selectedGif: Gif? = null
    var viewMode: ComposeState = ComposeState.DEFAULT
    var isLoadingMore = false
    /** Whether links typed into the compose box are looked up for a preview. */
    val isLinkDetectionEnabled: Boolean
        get() = streamParams?.inputTypes?.isEmpty() != true
    /** A link preview is attached to the comment being written. */
    var isPendingRefresh = false
    private var autoScroll = false
    /**
     * Sort sent with each load: onCreate takes it from the params or else the global default, and
     * refresh resets it to the global default.
     */
    private var sortOrder = SortType.NEWEST.toString()
    /**
     * Paging cursor, the index of the last loaded message. Empty or null means no next page, which
     * loadNextPage checks; it starts empty, so no paging runs before the first page arrives.
     */
    private var nextIndex: String? = ""
    /**
     * Link preview set by showSmartLink; sendCompose posts it when no GIF is selected.
     */
    private var smartLink: SmartLinkResponse? = null
    /**
     * Holds the compose-text subscription; onDestroyView clears it.
     */
    private val disposables = CompositeDisposable()

    val sharedStore: TooltipStore
        get() = tooltipStore

    /**
     * Order matters: injection fills canvassCache before it is read, and the presenter gets params
     * and view only after screenName, streamId and sortOrder are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StreamUiFactory.getInstance()?.inject(this)
        val key = arguments?.getString(KEY_STREAM)
        // The isInitialized check covers a null factory, where injection never ran. With no params
        // the host activity finishes and the rest of setup is skipped.
        val params = if (::canvassCache.isInitialized && key != null) canvassCache.cache.get(key) else null
        streamParams = params
        if (params == null) {
            activity?.finish()
            return
        }
        val trendingTag = arguments?.getString(KEY_TRENDING_TAG)
        // A non-empty trending tag in the arguments wins; otherwise screenName, then screen, then
        // COMMENTS.
        screenName = when {
            !TextUtils.isEmpty(trendingTag) -> ScreenName.TRENDING_TAG_COMMENTS
            else -> params.screenName ?: params.screen ?: ScreenName.COMMENTS
        }
        searchTerm = trendingTag ?: ""
        // Only a replies screen has a parent id; sendCompose and onRepostClicked send it as the
        // parent index.
        streamId = if (screenName == ScreenName.REPLIES) params.message?.messageId ?: "" else ""
        sortOrder = params.sortType?.toString() ?: com.yahoo.canvass.stream.utils.CanvassConfig.sortOrder
        // Writes the chosen screen into the static config object of the utils package, which the
        // whole process shares.
        com.yahoo.canvass.stream.utils.CanvassConfig.screenName = screenName
        streamPresenter.setParams(params)
        // The view goes to the presenter as a WeakReference, so that reference alone does not keep
        // the fragment alive.
        streamPresenter.setView(WeakReference(this), params.message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.canvass_fragment_stream, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is set up when onCreate found no params; the activity is already finishing.
        val params = streamParams ?: return
        layoutManager = LinearLayoutManager(context)
        adapter = CanvassStreamAdapter(requireContext().applicationContext, this, screenName, params, Glide.with(this))
        // Placeholder rows stand in until setMessages clears the list and fills it.
        adapter.addPlaceholderItems()
        val streamView = view.findViewById<RecyclerView>(R.id.stream_view)
        streamView.layoutManager = layoutManager
        streamView.adapter = adapter
        streamView.addOnScrollListener(ComposeScrollListener(this))
        streamView.addOnLayoutChangeListener(LayoutChangeListener(this))

        val messageBox = view.findViewById<PasteActionEditText>(R.id.message_box)
        messageBox.addTextChangedListener(MessageTextWatcher(this))
        messageBox.setOnClickListener(MessageBoxClickListener(this))
        messageBox.onFocusChangeListener = TagsFocusListener(this)
        view.findViewById<PasteActionEditText>(R.id.title_box).addTextChangedListener(TitleTextWatcher(this))
        view.findViewById<View>(R.id.post_button).setOnClickListener(ActionClickListener(this))
        view.findViewById<View>(R.id.guidelines_button).setOnClickListener(GuidelinesClickListener(this))
        view.findViewById<View>(R.id.remove_gif).setOnClickListener(RemoveGifClickListener(this))
        view.findViewById<View>(R.id.remove_link).setOnClickListener(RemoveLinkClickListener(this))
        view.findViewById<View>(R.id.new_reactions_count_container).setOnClickListener(NewestSortClickListener(this))
        view.findViewById<View>(R.id.trending_tags_stream_container).setOnTouchListener(SuggestedTagsTouchListener(this))
        view.findViewById<View>(R.id.gif_button).setOnClickListener {
            startActivityForResult(Intent(context, GifSelectorActivity::class.java), REQUEST_GIF)
        }
        // Compose text is mapped and then consumed on the main thread, 300 ms after the last
        // change. The empty error consumer drops failures, so RxJava does not raise them as
        // unhandled errors.
        disposables.add(textChangeSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(ComposeTextMapper(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ComposeTextConsumer(this), io.reactivex.functions.Consumer { }))

        // The compose area is hidden on read-only streams and on a user's history.
        val readOnly = params.isReadOnly || screenName == ScreenName.USER_HISTORY
        view.findViewById<View>(R.id.compose_container).visibility = if (readOnly) View.GONE else View.VISIBLE
        if (screenName == ScreenName.MESSAGE_BOARD) {
            view.findViewById<View>(R.id.title_box).visibility = View.VISIBLE
        }
        if (screenName == ScreenName.REPLIES) {
            view.findViewById<TextView>(R.id.reply_to_text).apply {
                visibility = View.VISIBLE
                text = params.message?.details?.content
            }
        }
        if (screenName == ScreenName.USER_HISTORY || screenName == ScreenName.REPLIES) {
            setTitleForScreen(screenName)
        }

        // Config, user and first page are asked for in that order; the first page starts with an
        // empty cursor and no snap to top.
        streamPresenter.loadAppConfig()
        context?.let { streamPresenter.loadUser(it, false) }
        startStream(searchTerm, "", false)
    }

    override fun onResume() {
        super.onResume()
        streamPresenter.setPolling(true)
        // Replies poll with the current sort and the replies flag set; every other screen polls
        // with an empty sort and no flag.
        if (screenName == ScreenName.REPLIES) {
            streamPresenter.startPolling(sortOrder, "", "", true)
        } else {
            streamPresenter.startPolling("", "", "", false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the screen is not in front and starts again in onResume.
        streamPresenter.setPolling(false)
    }

    override fun onDestroyView() {
        // Clears this fragment's Rx subscriptions and asks the presenter to clear its own before
        // the view is torn down.
        disposables.clear()
        streamPresenter.clearDisposables()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful GIF pick is handled; any other request code or result passes through.
        if (requestCode == REQUEST_GIF && resultCode == Activity.RESULT_OK) {
            // GifSelectorFragment hands the chosen Gif back under this extra.
            val gif = data?.getParcelableExtra<Gif>("gif") ?: return
            selectedGif = gif
            viewMode = ComposeState.GIF
            val url = ImageUtils2.getGifUrl(gif)
            val preview = view?.findViewById<ImageView>(R.id.image_preview) ?: return
            // Glide loads the GIF into the preview, and ImageLoadListener gets the load result.
            Glide.with(this).load(url).apply(RequestOptions()).listener(ImageLoadListener(this)).into(preview)
        }
    }

    /**
     * Loads the stream from its first page: the messages of the canvass, the replies of one
     * message, a user's history, one trending tag or a deep-linked message.
     */
    fun startStream(tag: String, endIndex: String, snapToTop: Boolean) {
        val params = streamParams ?: return
        // Sets the paging cursor to the given index; with "" loadNextPage does nothing until a
        // page sets a new one.
        nextIndex = endIndex
        showProgress(true)
        // Any screen not listed, such as COMMENTS or MESSAGE_BOARD, loads the main stream,
        // filtered by the tag only when it is non-empty.
        when (screenName) {
            ScreenName.REPLIES -> streamPresenter.loadReplies(sortOrder, endIndex, "", snapToTop)
            // The author comes from the params message and is written into the shared authorStore
            // as label (id), text (name) and prefix (image uri), with "" for any missing part;
            // both loads then use label.
            ScreenName.USER_HISTORY -> {
                val author = params.message?.meta?.author
                authorStore.label = author?.id ?: ""
                authorStore.text = author?.displayName ?: ""
                authorStore.prefix = author?.profileImage?.uri ?: ""
                streamPresenter.loadUserMessages(authorStore.label, sortOrder, endIndex, snapToTop)
                streamPresenter.loadMessagesCount(authorStore.label)
            }
            ScreenName.DEEPLINK -> streamPresenter.loadMessage(params)
            ScreenName.REPLY_DEEPLINK -> streamPresenter.loadReplyDeeplink(params)
            // A trending-tag screen loads popular messages for that one tag and does not pass
            // sortOrder.
            ScreenName.TRENDING_TAG_COMMENTS -> streamPresenter.loadPopular(listOf(tag))
            else -> streamPresenter.loadStream(sortOrder, if (TextUtils.isEmpty(tag)) emptyList() else listOf(tag))
        }
    }

    /** The list is near its end: the next page is asked for. */
    fun loadNextPage() {
        val index = nextIndex
        // Blocks a second request while one is pending and stops when there is no cursor.
        // setMessages, addMessages and showThrowableError clear isLoadingMore.
        if (isLoadingMore || index.isNullOrEmpty()) return
        isLoadingMore = true
        if (screenName == ScreenName.REPLIES) {
            streamPresenter.loadReplies(sortOrder, index, "", false)
        } else {
            streamPresenter.loadMessages(sortOrder, index, false, "", "", "")
        }
    }

    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
    }

    /** Enables the post button when there is something to post. */
    fun updateSendButtonState(text: String) {
        // Posting is allowed with non-blank text, a selected GIF or an attached link preview. For
        // example, a box holding only spaces, with no attachment, leaves the button disabled.
        val hasContent = text.isNotBlank() || selectedGif != null || isPendingRefresh
        view?.findViewById<View>(R.id.post_button)?.isEnabled = hasContent
    }

    fun refreshSendButton() {
        updateSendButtonState(view?.findViewById<PasteActionEditText>(R.id.message_box)?.text?.toString() ?: "")
    }

    fun resetPendingRefresh(pending: Boolean) {
        isPendingRefresh = pending
    }

    /** Drops the GIF chosen for the comment being written and hides its preview. */
    fun clearSelectedGif() {
        selectedGif = null
        view?.findViewById<View>(R.id.image_preview_layout)?.visibility = View.GONE
    }

    fun showImagePreview() {
        view?.findViewById<View>(R.id.image_preview_layout)?.visibility = View.VISIBLE
        refreshSendButton()
    }

    /** Drops the link preview attached to the comment being written. */
    fun clearSmartLink() {
        smartLink = null
        // Also clears the flag that lets updateSendButtonState enable posting without text.
        isPendingRefresh = false
        view?.findViewById<View>(R.id.link_preview_layout)?.visibility = View.GONE
    }

    /** Stops looking up the links typed so far. */
    fun cancelSmartLinks() {
        streamPresenter.cancelSmartLinks()
    }

    fun hideKeyboard(v: View?) {
        KeyboardUtils.hideKeyboard(v)
    }

    fun showSnackbar(@StringRes resId: Int, long: Boolean) {
        val root = view ?: return
        Snackbar.make(root, resId, if (long) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
    }

    /** Posts the comment being written: text, with the chosen GIF or link preview if any. */
    fun sendCompose() {
        val messageBox = view?.findViewById<PasteActionEditText>(R.id.message_box) ?: return
        val text = messageBox.text?.toString()?.trim() ?: ""
        val title = view?.findViewById<PasteActionEditText>(R.id.title_box)?.text?.toString()
        // A reply goes under the parent id; a top-level stream sends null.
        val parentIndex = if (TextUtils.isEmpty(streamId)) null else streamId
        val gif = selectedGif
        val link = smartLink
        // A GIF wins over a link preview, and plain text is sent only when non-empty. With nothing
        // to send, the method returns and the box keeps its contents.
        when {
            gif != null -> streamPresenter.sendGif(gif, text, parentIndex, title)
            link != null -> streamPresenter.sendPost(linkDetails(link), text, parentIndex, title)
            text.isNotEmpty() -> streamPresenter.sendText(text, parentIndex, title)
            else -> return
        }
        // After a send, the box, GIF, link and mode are reset and the button is checked again,
        // which disables it since the box is now empty.
        messageBox.setText("")
        clearSelectedGif()
        clearSmartLink()
        viewMode = ComposeState.DEFAULT
        KeyboardUtils.hideKeyboard(messageBox)
        refreshSendButton()
    }

    /** The link preview as the post's details. */
    private fun linkDetails(link: SmartLinkResponse) = com.yahoo.canvass.stream.data.entity.post.PostDetails().apply {
        // The preview becomes a post of type "LINK", field by field.
        type = "LINK"
        uri = link.url
        canonicalUrl = link.canonicalUrl
        title = link.title
        description = link.description
        image = link.image
        attribution = link.attribution
    }

    private fun showProgress(show: Boolean) {
        view?.findViewById<View>(R.id.stream_progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The Intent carries only the cache key; the new StreamFragment reads the params back under
     * KEY_STREAM in onCreate. The optional pair is added as one string extra.
     */
    private fun openStream(params: CanvassParams, activityClass: Class<out Activity>, extra: Pair<String, String>? = null) {
        val key = canvassCache.storeParams(params)
        val intent = Intent(context, activityClass).putExtra(KEY_STREAM, key)
        extra?.let { intent.putExtra(it.first, it.second) }
        startActivity(intent)
    }

    private fun paramsFor(screen: ScreenName, message: Message?): CanvassParams? {
        val params = streamParams ?: return null
        // Works on a copy, so this stream's params stay as they are. Both screenName and screen
        // are set because onCreate tries screenName first and then screen.
        return CanvassParams.copyOf(params).also {
            it.screenName = screen
            it.screen = screen
            it.message = message
        }
    }

    // StreamView

    override fun setMessages(messages: List<Message>) {
        showProgress(false)
        // A first page replaces everything, placeholders and older rows included, and the paging
        // cursor restarts from its last message.
        adapter.clearItems()
        adapter.addAll(messages)
        adapter.notifyDataSetChanged()
        lastMessageId = messages.lastOrNull()?.messageId
        nextIndex = messages.lastOrNull()?.index
        isLoadingMore = false
        // Replies are kept in these positions, but deleted-reply rows are left out.
        messagePositions.putAll(getMessagePositions(false, true))
    }

    override fun addMessage(message: Message) {
        // A new message goes right after the header rows, capped at the item count. For example, 2
        // header rows and 10 items insert at 2; 2 header rows with only 1 item insert at 1.
        val position = adapter.screenItemCount.coerceAtMost(adapter.itemCount)
        adapter.insert(message, position)
        adapter.notifyItemInserted(position)
        view?.findViewById<RecyclerView>(R.id.stream_view)?.scrollToPosition(position)
    }

    override fun addMessages(messages: MutableList<Message>) {
        showProgress(false)
        val start = adapter.itemCount
        adapter.addAll(messages)
        adapter.notifyItemRangeInserted(start, messages.size)
        if (messages.isNotEmpty()) {
            lastMessageId = messages.last().messageId
            nextIndex = messages.last().index
        } else {
            // An empty page ends paging, since a null cursor makes loadNextPage return.
            nextIndex = null
        }
        isLoadingMore = false
    }

    override fun replaceMessage(oldMessage: Message, newMessage: Message) {
        val index = adapter.indexOfMessage(oldMessage)
        // When the old message is not in the list, the new one is added after the header rows
        // instead.
        if (index == -1) {
            addMessage(newMessage)
            return
        }
        adapter.remove(oldMessage)
        adapter.insert(newMessage, index)
        // Removing and inserting at the same index keeps the row in place, so a change
        // notification is enough.
        adapter.notifyItemChanged(index)
    }

    override fun updateMessage(message: Message, refreshUserTypes: Boolean) {
        val index = adapter.indexOfMessage(message)
        // A message that is not in the list is not redrawn.
        if (index != -1) adapter.notifyItemChanged(index)
    }

    override fun removeMessage(message: Message) {
        adapter.removeMessage(message)
    }

    override fun removeMessages(message: MutableList<Message>) {
        message.forEach { adapter.removeMessage(it) }
    }

    override fun clearMessages() {
        adapter.clearItems()
    }

    override fun scrollToBottom() {
        // Only hides the progress indicator; the list is not scrolled here.
        showProgress(false)
    }

    override fun showMessageError(throwable: Throwable, message: Message, errorCodeToResId: Int) {
        // The message is flagged as failed and its row redrawn before the error text is shown.
        message.setInErrorState(true)
        updateMessage(message, false)
        showSnackbar(errorCodeToResId)
    }

    override fun showThrowableError(throwable: Throwable, errorCodeToResId: Int) {
        showProgress(false)
        // A failed load also releases the paging guard, so the next scroll can try again.
        isLoadingMore = false
        showSnackbar(errorCodeToResId)
    }

    override fun showStreamData(streamData: StreamData) {
        val sentiments = streamData.canvassSentimentsWrapper?.canvassSentiments
        if (sentiments != null) adapter.sentimentsList = sentiments
        val tags = streamData.canvassContextTagsWrapper?.canvassContextTags
        // Context tags fill both mentionUserIds and a horizontal tag row; a missing or empty list
        // leaves the earlier ones in place.
        if (!tags.isNullOrEmpty()) {
            mentionUserIds = tags
            emojiAdapter = TagAdapter(requireContext(), this).also {
                it.addTags(tags)
                view?.findViewById<RecyclerView>(R.id.suggested_tags_recycler_view)?.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = it
                }
            }
        }
        val smartTop = streamData.smartTopMessagesWrapper?.canvassMessages
        if (!smartTop.isNullOrEmpty()) adapter.setSmartTopMessages(smartTop.toMutableList())
        adapter.notifyDataSetChanged()
    }

    override fun showReplyDeeplink(data: CanvassReplyDeeplinkWrapper, isOverlay: Boolean) {
        showProgress(false)
        val parent = data.canvassMessage
        val replies = data.canvassReplies?.canvassReplies ?: emptyList()
        // The list is rebuilt as the parent, a null row, then the replies; the first reply goes to
        // the adapter as replyMessage. Without a parent only the replies are added.
        adapter.clearItems(true)
        if (parent != null) {
            adapter.add(parent)
            adapter.add(null)
            adapter.replyMessage = replies.firstOrNull()
        }
        adapter.addAll(replies)
        adapter.notifyDataSetChanged()
    }

    override fun showSmartLink(smartLinkResponse: SmartLinkResponse) {
        smartLink = smartLinkResponse
        isPendingRefresh = true
        view?.findViewById<View>(R.id.link_preview_layout)?.visibility = View.VISIBLE
        // Shows the preview's title, or its URL when it has no title.
        view?.findViewById<TextView>(R.id.link_preview_text)?.text = smartLinkResponse.title ?: smartLinkResponse.url
        refreshSendButton()
    }

    override fun showWarning(warning: String) {
        showToast(warning)
    }

    override fun showSnackbar(resId: Int) {
        showSnackbar(resId, false)
    }

    override fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /** New messages arrived since the list was shown: offers them in the banner above the list. */
    override fun showNewMessageCount(newCount: Int, typingUsersCount: Int, readingUsersCount: Int) {
        // Zero or negative counts leave the banner as it is. For example, 3 shows the
        // newer-replies text followed by " (3)".
        if (newCount <= 0) return
        view?.findViewById<View>(R.id.new_reactions_count_container)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.new_reactions_count)?.text =
                resources.getString(R.string.canvass_view_newer_replies) + " ($newCount)"
    }

    override fun updateMessageCount(totalCount: Int, readingUsersCount: Int) {
        adapter.messageCount = totalCount
    }

    override fun updatePresence(presenceInfo: Map<Int, MessagePresence>) {
        // Keys are adapter positions, and each of those rows is redrawn.
        adapter.messagePresences = presenceInfo
        presenceInfo.keys.forEach { adapter.notifyItemChanged(it) }
    }

    /** The ids of the messages in the list with their positions. */
    override fun getMessagePositions(excludeReplies: Boolean, excludeDeleted: Boolean): Map<String, Int> {
        // Entries follow adapter order. Null rows and messages without an id are skipped, and so
        // are replies or deleted-reply rows when asked. For example, ids a at 2 and b at 3 give
        // {a=2, b=3}. Before the adapter exists the map is empty.
        val counts = LinkedHashMap<String, Int>()
        if (!::adapter.isInitialized) return counts
        for (position in 0 until adapter.itemCount) {
            val message = adapter[position] ?: continue
            if (excludeReplies && message.isReply) continue
            if (excludeDeleted && message is ReplyCache.DeletedReply) continue
            val id = message.messageId ?: continue
            counts[id] = position
        }
        return counts
    }

    override fun showEmptyState() {
        showProgress(false)
        // The list counts as empty when it holds no rows beyond the header rows.
        val empty = adapter.itemCount <= adapter.screenItemCount
        view?.findViewById<TextView>(R.id.stream_empty_text)?.apply {
            visibility = if (empty) View.VISIBLE else View.GONE
            setText(if (screenName == ScreenName.REPLIES) R.string.canvass_first_reply else R.string.canvass_first_convo)
        }
    }

    override fun showMessageText(stringId: Int) {
        showSnackbar(stringId)
    }

    override fun getSelectedIds(): List<String> = emptyList()

    // MessageActions

    override fun onMessageClicked(message: Message?) {
        openReplies(message, false)
    }

    /** Mutes the author of the message. */
    override fun onMuteUserClicked(message: Message?) {
        // Muting needs an author id. The message leaves the list at once, without waiting for the
        // presenter.
        val authorId = message?.meta?.author?.id ?: return
        streamPresenter.loadBlockedUsers(authorId)
        removeMessage(message)
    }

    override fun onMessageDeleted(message: Message?) {
        message ?: return
        // A post that never reached the service has nothing to delete there; it only leaves the
        // list.
        if (message.meta?.messageType == "UNPOSTED") {
            removeMessage(message)
            return
        }
        // A posted message is marked as deleting and its row redrawn; replies and top-level posts
        // then go to different presenter calls.
        message.setIsDeleting(true)
        updateMessage(message, false)
        if (message.isReply) {
            streamPresenter.loadReply(message)
        } else {
            streamPresenter.loadPost(message)
        }
    }

    override fun onMessageReported(message: Message?) {
        message ?: return
        // Reporting opens the options menu at the message's position, which is -1 when the message
        // is not in the list.
        showMessageMenu(message, adapter.indexOfMessage(message))
    }

    override fun onUserClicked(userId: String) {
        // Only the id is known, so it also serves as the nickname for the profile screen.
        val author = Author().apply { id = userId; nickname = userId }
        showAuthorProfile(author)
    }

    /** Sends a post that failed once more, in place of its failed copy. */
    override fun onRepostClicked(message: Message?) {
        message ?: return
        // The failed copy leaves the list first. The post is sent again with its post details when
        // it has them, otherwise as text, and never with a title.
        removeMessage(message)
        val text = message.details?.content ?: ""
        val parentIndex = if (TextUtils.isEmpty(streamId)) null else streamId
        val details = message.postDetails
        if (details != null) streamPresenter.sendPost(details, text, parentIndex, null)
        else streamPresenter.sendText(text, parentIndex, null)
    }

    override fun onMessageLikeClicked(message: Message?) {
        message?.let { streamPresenter.upVote(it) }
    }

    /** Opens the replies of the message. */
    override fun openReplies(message: Message?, fromReplyIcon: Boolean) {
        // A reply opens its root message's thread; on a replies screen nothing opens, so threads
        // never nest.
        val root = message?.rootMessage ?: message ?: return
        if (screenName == ScreenName.REPLIES) return
        val params = paramsFor(ScreenName.REPLIES, root) ?: return
        openStream(params, CanvassActivity::class.java)
    }

    override fun setRefreshing(refreshing: Boolean) {
        showProgress(refreshing)
    }

    /** The vote and report actions of a message row: "up", "down", "clear" or "abuse". */
    override fun onMessageAction(message: Message?, action: String, reason: String?) {
        message ?: return
        // Any other action string is ignored.
        when (action) {
            "up" -> streamPresenter.upVote(message)
            "down" -> streamPresenter.downVote(message)
            "clear" -> streamPresenter.clearVote(message)
            "abuse" -> {
                // The confirmation snackbar shows at once, before any answer to the report
                // arrives.
                streamPresenter.reportAbuse(message, reason ?: "")
                showSnackbar(R.string.canvass_abuse_confirmation)
            }
        }
    }

    override fun showMessageMenu(message: Message?, position: Int) {
        message ?: return
        // The user's own messages offer delete; other messages offer abuse and mute.
        val own = TextUtils.equals(message.meta?.author?.id, canvassUser.authorId)
        val optionsType = if (own) arrayListOf("delete") else arrayListOf("abuse", "muteUser")
        val dialog = OptionsDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList("optionsType", optionsType)
                putParcelable("message", message)
                putInt("position", position)
            }
        }
        // The target fragment lets the options dialog call back into this fragment's
        // MessageActions.
        dialog.setTargetFragment(this, REQUEST_OPTIONS)
        dialog.show(parentFragmentManager, "canvass_options")
    }

    override fun showAuthorProfile(author: Author?) {
        author ?: return
        // The author is wrapped in a message because startStream reads the history's author from
        // params.message.meta.author.
        val profileMessage = Message().apply {
            meta = com.yahoo.canvass.stream.data.entity.message.Meta().apply { this.author = author }
        }
        val params = paramsFor(ScreenName.USER_HISTORY, profileMessage) ?: return
        openStream(params, UserHistoryActivity::class.java)
    }

    override fun onContextTitleClicked(details: CommentClickDetails?) {
        details ?: return
        val base = streamParams ?: return
        // Builds fresh params for the tapped context and keeps only the namespace and the activity
        // listener of the current ones.
        val contextParams = CanvassParams.Builder().contextId(details.contextId).namespace(base.namespace).build()
        contextParams.activityListener = base.activityListener
        contextParams.screenName = ScreenName.COMMENTS
        openStream(contextParams, CanvassActivity::class.java)
    }

    override fun onSignInRequired() {
        val activity = activity ?: return
        // Sign-in is left to the host app through the params' activity listener.
        streamParams?.activityListener?.onActivity(activity)
    }

    override fun refresh() {
        // Drops any sort taken from the params and reloads from the first page, snapping to the
        // top.
        sortOrder = com.yahoo.canvass.stream.utils.CanvassConfig.sortOrder
        startStream(searchTerm, "", true)
    }

    // HashtagListener

    override fun onHashtagClicked(hashtag: String) {
        val params = paramsFor(ScreenName.TRENDING_TAG_COMMENTS, null) ?: return
        // The leading "#" is removed; the tag travels as an extra, and onCreate turns it into a
        // trending-tag screen.
        openStream(params, TrendingTagActivity::class.java, KEY_TRENDING_TAG to hashtag.removePrefix("#"))
    }

    companion object {
        /**
         * Argument and Intent extra key that carries the params cache key.
         */
        const val KEY_STREAM = "key"
        const val KEY_TRENDING_TAG = "trending_tag"
        /**
         * Request codes of the GIF picker and the options dialog; onActivityResult acts only on
         * the first.
         */
        private const val REQUEST_GIF = 1001
        private const val REQUEST_OPTIONS = 1008

        @JvmStatic
        fun createArgs(streamKey: String?): Bundle = Bundle().apply { putString(KEY_STREAM, streamKey) }

        @JvmStatic
        fun newInstance(streamKey: String?): StreamFragment = StreamFragment().apply { arguments = createArgs(streamKey) }

        /** Builds a stream fragment for the params stored under a cache key. */
        @JvmField
        val FACTORY = Factory()
    }

    /**
     * An instance-based way to call newInstance, exposed as FACTORY.
     */
    class Factory {
        fun newInstance(streamKey: String?): StreamFragment = StreamFragment.newInstance(streamKey)
    }
}

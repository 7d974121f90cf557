/*
 * Binds one comment message into a list row and wires up everything the user can tap on it: author
 * details, context title, user labels, vote counts, typing indicator, the reply strip and the
 * comment text. bind stores the message and its presence first, and the protected bind helpers
 * then read those fields and look up views through findViewCached, which remembers each
 * findViewById result by id. applyDiff later patches only votes and presence from a partial-update
 * Bundle. A vote tap changes the shared Message in place, reports the change to MessageActions,
 * repaints through bindVotes and logs analytics chosen by CanvassConfig.screenName. Expansion
 * state lives in `expanded` and is copied into PendingReplyTracker, so a recycled holder can
 * restore it.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface.BOLD
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.params.CommentClickDetails
import com.yahoo.canvass.stream.params.CanvassShareDetails
import com.yahoo.canvass.stream.state.MessageQueues
import com.yahoo.canvass.stream.state.PendingReplyTracker
import com.yahoo.canvass.stream.ui.view.actions.DebouncedClickListener
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.adapter.MessageUserLabelAdapter
import com.yahoo.canvass.stream.ui.view.decoration.NotLastItemSpacingDecoration
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.ViewType
import com.yahoo.canvass.stream.ui.view.layout.CommentLayout
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.AuthStatusHolder
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.NumberFormatter
import com.yahoo.canvass.stream.utils.ShareIntents
import com.yahoo.canvass.stream.utils.TextSpanUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.TimeUtils
import com.yahoo.canvass.stream.utils.UrlUtils
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import java.util.HashMap
import java.util.HashSet
import kotlinx.android.extensions.LayoutContainer

/**
 * The abstract view holder for message view types.
 *
 * @property containerView Parent of the item.
 * @property requestManager The Glide request manager.
 */
abstract class MessageViewHolder(
        internal val context: Context,
        override val containerView: View,
        internal var requestManager: RequestManager) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Shared queues from StreamUiFactory. registerOwnMessage reads pendingMessages and appends to
     * sentMessages, so this holder changes shared state as well as reading it.
     */
    private val messageStore: MessageQueues = StreamUiFactory.getInstance().getMessageQueues()
    /**
     * Its authorId is compared with a message author's id in registerOwnMessage to decide whether
     * a pending message is the current user's.
     */
    private val currentUser: CanvassUser = StreamUiFactory.getInstance().getCurrentUser()
    /**
     * Its namespaces list decides whether a user-history title is highlighted as clickable.
     * updateCommentTitle and the title click handler both check it, and the two checks must stay
     * the same.
     */
    internal val clientAppConfig: ClientAppConfig = StreamUiFactory.getInstance().getAppConfig()
    /**
     * Bottom padding added to the comment text only while it is expanded. It is read once, when
     * the holder is built.
     */
    private val collapsedPadding: Int = context.resources.getDimensionPixelOffset(R.dimen.canvass_collapse_text_padding)
    /**
     * Passed to ThemeUtils in bindVotes to fetch the reply, thumbs-up and thumbs-down icons.
     */
    private val iconProvider = StreamUiFactory.getInstance().getCanvassConfig()

    // Toggles the expansion of the comment text.
    internal val expandClickListener = View.OnClickListener {
        // The order matters. The flag flips first, then the layout is applied, then the new state
        // is stored in PendingReplyTracker so a later bindCommentText restores it. trackMessageTap
        // logs every toggle, but read-more is logged only when going from collapsed to expanded.
        // The listener reads the lateinit message, so it must not fire before bind or bindMetaInfo
        // has run.
        expanded = !expanded
        setExpanded(this, expanded)
        PendingReplyTracker.setExpanded(message, expanded)
        trackMessageTap(this)
        if (expanded) trackReadMore()
    }

    /**
     * Set by bind and set again by bindMetaInfo. Every click handler, applyDiff,
     * registerOwnMessage and the companion tracking helpers read it, so none of them may run
     * before one of those two has run.
     */
    protected lateinit var message: Message
    // The position in the list.
    internal var position: Int = 0
    // Whether the message has expanded or not.
    internal var expanded: Boolean = false
    // Whether this message is a smart top message.
    internal var smartTop: Boolean = false
    // The typing indicator and online presence.
    private var messagePresence: MessagePresence? = null
    // Whether we're in the replies screen or not.
    private var isReplyScreen: Boolean = false
    // Cache of views looked up by id.
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Bind the view holder with message.
     *
     * @param viewHolderBindData Data that is needed to bind the view holder with.
     */
    @CallSuper
    open fun bind(viewHolderBindData: ViewHolderBindData) {
        // Store the message and presence before anything else, because the CommentLayout call
        // below, the later bind helpers and applyDiff all read these fields.
        message = viewHolderBindData.message
        messagePresence = viewHolderBindData.messagePresence

        (containerView as? CommentLayout)?.setIsReply(message.isReply)

        // Only a top-level message on the replies or reply-deeplink screen counts as the reply
        // screen, and bindMetaInfo hides more-options for it. Example: screen REPLIES with isReply
        // false gives true; the same screen with isReply true gives false; screen COMMENTS always
        // gives false.
        isReplyScreen = !message.isReply && (CanvassConfig.screenName == ScreenName.REPLIES
                || CanvassConfig.screenName == ScreenName.REPLY_DEEPLINK)
    }

    /**
     * Handle the incremental updates in the view holder.
     */
    @CallSuper
    fun applyDiff(diff: Bundle) {
        // Either key is enough to repaint the votes. A key that is present but holds null leaves
        // that field as it was, so a diff carrying only VOTE keeps the old reaction stats.
        if (diff.containsKey("REACTION_STATS") || diff.containsKey("VOTE")) {
            val update = diff.getParcelable<ReactionStats>("REACTION_STATS")
            if (update != null) {
                message.reactionStats = update
            }
            (diff.getString("VOTE"))?.let { message.vote = it }
            // bindVotes reads counts and vote back from message, so both updates above must be
            // applied before this call.
            bindVotes(message)
        }

        // Presence is replaced even when the stored value is null, and a null presence makes
        // bindTypingIndicator hide the indicator.
        if (diff.containsKey("MESSAGE_PRESENCE")) {
            messagePresence = diff.getParcelable("MESSAGE_PRESENCE")
            bindTypingIndicator(message, messagePresence)
        }
    }

    /**
     * Clear animation from the view.
     */
    @CallSuper
    open fun clearAnimation() {
        // Clears only the root view's animation. Because of @CallSuper, overrides that clear their
        // own child views must still call this.
        containerView.clearAnimation()
    }

    /**
     * Set the view holder background color.
     *
     * @param color The new color value.
     */
    @CallSuper
    protected fun setContainerBackgroundColor(@ColorInt color: Int) {
        containerView.setBackgroundColor(color)
    }

    /**
     * Update view title & colors.
     */
    @CallSuper
    protected fun updateCommentTitle(message: Message?, params: CanvassParams?) {
        // Returns without touching anything when the message or params are missing, or when the
        // layout has no comment_title view. This lets row types without a title share the call.
        if (message == null || params == null || findViewCached(R.id.comment_title) as? TextView == null) return

        val resources: Resources = context.resources
        val meta = message.meta
        val contextId = message.contextId
        val contextInfo = meta?.contextInfo
        // With no contextInfo the title starts empty. That hides the title on COMMENTS and makes
        // USER_HISTORY fall back to the share title.
        val displayText = if (contextInfo != null) contextInfo.displayText else ""

        var title: String? = TextSpanUtils.htmlToPlainText(displayText)
        val screenName = CanvassConfig.screenName
        // With a null screen name the title view is left alone and keeps whatever visibility and
        // text it had before.
        if (screenName != null) {
            when (screenName) {
                ScreenName.COMMENTS -> {
                    // On the comments stream the title shows only when tags are set, the message
                    // belongs to a context other than the current canvassId, and the title is not
                    // empty. Example: tags set, a different contextId and title "Match" shows
                    // "Match"; the same contextId hides it.
                    if (TextUtils.isEmpty(CanvassConfig.getTags()) || TextUtils.equals(contextId, CanvassConfig.canvassId) ||
                        TextUtils.isEmpty(title)) {
                        (findViewCached(R.id.comment_title) as TextView).visibility = View.GONE
                        return
                    }
                    (findViewCached(R.id.comment_title) as TextView).visibility = View.VISIBLE
                    (findViewCached(R.id.comment_title) as TextView).text = title
                }
                ScreenName.USER_HISTORY -> {
                    if (TextUtils.isEmpty(title)) {
                        // The fallback is the display-title resource with shareTitle joined
                        // straight onto it. With no shareTitle the title becomes null, and the
                        // check below hides the view.
                        title = if (!TextUtils.isEmpty(params.shareTitle)) {
                            resources.getString(R.string.canvass_display_title_with_author) + params.shareTitle
                        } else {
                            null
                        }
                    }

                    if (TextUtils.isEmpty(title)) {
                        (findViewCached(R.id.comment_title) as TextView).visibility = View.GONE
                        return
                    }

                    (findViewCached(R.id.comment_title) as TextView).visibility = View.VISIBLE
                    // title cannot be null here, because the empty check above has already
                    // returned. The whole title, including any fallback prefix, is made bold.
                    val stringBuilder = SpannableStringBuilder(title)
                    val boldSpan = StyleSpan(BOLD)
                    stringBuilder.setSpan(boldSpan, 0, title!!.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                    val author = params.shareAuthor
                    // With an author the text becomes title, space, the "in" string, space,
                    // author. Only the author at the end is also bold, and its span starts at
                    // length minus author.length. Example: "Match" (5) with "in" and "Bob" gives
                    // "Match in Bob" (12), bold at 0..5 and 9..12.
                    if (!author.isNullOrBlank()) {
                        stringBuilder
                            .append(" ")
                            .append(resources.getString(R.string.canvass_in))
                            .append(" ")
                            .append(author)

                        val boldSpan = StyleSpan(BOLD)
                        stringBuilder.setSpan(boldSpan, stringBuilder.length - author.length,
                            stringBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    (findViewCached(R.id.comment_title) as TextView).text = stringBuilder
                    // This URL comes from the message's own contextInfo, while the gate below
                    // checks params.contextUrl. Both must be present before the title can be
                    // highlighted.
                    val contextUrl: String = if (contextInfo != null) contextInfo.url else ""

                    // If contextUrl is a valid web url, show in different color to indicate it is clickable.
                    if (params.labelProvider != null && !TextUtils.isEmpty(params.contextUrl)
                        && clientAppConfig.namespaces?.contains(message.namespace) == true) {

                        // A web URL gets the post-button colour and returns early, skipping the
                        // default colour below. This colour marks the title as clickable and
                        // matches the USER_HISTORY branch of the title click handler in
                        // bindClickListeners.
                        if (UrlUtils.isWebUrl(contextUrl)) {
                            (findViewCached(R.id.comment_title) as TextView).setTextColor(
                                ContextCompat.getColor(context, R.color.canvass_post_button_color))
                            return
                        }
                    }

                    (findViewCached(R.id.comment_title) as TextView).setTextColor(
                        ContextCompat.getColor(context, R.color.canvass_message_title_text_color))
                }
                else -> (findViewCached(R.id.comment_title) as TextView).visibility = View.GONE
            }
        }
    }

    /**
     * Bind the meta info data. It is common to most view types.
     */
    @CallSuper
    protected fun bindMetaInfo(message: Message?, params: CanvassParams?) {
        // Also overwrites the holder's message field, so listeners bound afterwards and the expand
        // state lookups work on this message.
        if (message == null) return
        this.message = message
        val meta = message.meta
        // Time, avatar and name are set only when meta and an author exist. Otherwise those views
        // keep the values from the message this row showed before.
        if (meta != null && meta.author != null) {
            val author = meta.author
            val date = meta.createdAt
            (findViewCached(R.id.created_time) as TextView).text  = TimeUtils.getTimeAgo(context, date)
            (findViewCached(R.id.created_time) as TextView).contentDescription = TimeUtils.getTimeAgoPlural(context, date)
            // Starting from empty strings means the image loader and text views never get null,
            // even when the author has no name or image.
            var imageUrl = ""
            var displayName = ""

            if (author != null) {
                displayName = if (TextUtils.isEmpty(author.displayName)) "" else author.displayName
                val profileImage = author.profileImage
                if (profileImage != null) {
                    imageUrl = if (TextUtils.isEmpty(profileImage.uri)) "" else profileImage.uri
                }

                // Return the author data with any custom delegate.
                if (CanvassConfig.entityTypes!!.contains(ViewType.STREAM_VIEW)
                    || CanvassConfig.enabled && CanvassConfig.entityTypes!!.contains(ViewType.MESSAGE_BOARD)) {

                    // Reached only for STREAM_VIEW, or for MESSAGE_BOARD while
                    // CanvassConfig.enabled is true; && binds tighter than ||, so STREAM_VIEW
                    // alone is enough. resolveAuthor may supply a nickname and image that win over
                    // the message's own values.
                    val canvassAuthor = CanvassConfig.resolveAuthor(author)

                    // Prioritize nickname from CanvassConfig over author displayName,
                    // but if nickname is empty, just fall back into author displayName.
                    if (!TextUtils.isEmpty(canvassAuthor.nickname)) {
                        displayName = canvassAuthor.nickname
                    }

                    val canvassImage = canvassAuthor.profileImage
                    if (canvassImage != null && !TextUtils.isEmpty(canvassImage.uri)) {
                        // A custom image replaces the author's image only when its uri is not
                        // empty. Otherwise the author's own uri, or an empty string, is kept.
                        imageUrl = canvassAuthor.profileImage.uri
                    }
                }

                // If neither source gave a name, fall back to the raw author displayName, which
                // can still be empty. The avatar below then loads with the default avatar as
                // placeholder and error image, skips the memory cache, keeps the original size and
                // is cropped to a circle.
                if (TextUtils.isEmpty(displayName)) displayName = author.displayName

                // User avatar image.
                GlideImageLoader(requestManager).loadUrl(imageUrl, findViewCached(R.id.author_image) as ImageView,
                    RequestOptions()
                        .placeholder(R.drawable.canvass_default_avatar)
                        .skipMemoryCache(true)
                        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .error(R.drawable.canvass_default_avatar)
                        .apply(RequestOptions.circleCropTransform()), null)
                (findViewCached(R.id.author_image) as ImageView).contentDescription =
                    context.resources.getString(R.string.canvass_avatar, displayName)

                // User display name.
                (findViewCached(R.id.author_name) as TextView).text = TextSpanUtils.htmlToPlainText(displayName)
            }
        }

        // More-options visibility is changed only when CanvassConfig.enabled is false. INVISIBLE
        // keeps its layout space, so the row does not shift between messages.
        if (findViewCached(R.id.more_options) as? ImageView != null && !CanvassConfig.enabled) {
            // More option button, invisible for abusive messages or on the replies screen.
            if (message.isAbuse || isReplyScreen) {
                (findViewCached(R.id.more_options) as ImageView).visibility = View.INVISIBLE
            } else {
                (findViewCached(R.id.more_options) as ImageView).visibility = View.VISIBLE
            }
        }

        // Share button visibility.
        if (findViewCached(R.id.comments_share) as? ImageView != null) {
            // Share is shown only with bottom navigation, an author with a non-empty pageId, and
            // an empty replyId on the message. INVISIBLE rather than GONE keeps the row layout
            // fixed.
            if (params != null && params.bottomNav && params.author != null
                    && !TextUtils.isEmpty(params.author?.pageId)
                    && TextUtils.isEmpty(message.replyId)) {
                (findViewCached(R.id.comments_share) as ImageView).visibility = View.VISIBLE
            } else {
                (findViewCached(R.id.comments_share) as ImageView).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Bind the user labels. It is common to most view types.
     */
    @CallSuper
    protected fun bindUserLabels(message: Message, params: CanvassParams?) {

        // Returns early for layouts that have no user-label list.
        if (findViewCached(R.id.comment_user_labels_recycler_view) as? RecyclerView == null) return

        // The message's labels become a set for fast lookup. With no labels, or no
        // userLabelsConfig in params, the set is null and nothing is selected.
        val userLabels = if (message.userLabels == null || message.userLabels.isEmpty() || params?.userLabelsConfig == null) null else HashSet(message.userLabels)
        val userLabelsConfig = params?.userLabelsConfig
        // Smart-top rows use the smart-top label list and other rows use the stream list. A
        // missing config or list gives an empty list.
        val availableUserLabels = (if (smartTop) userLabelsConfig?.smartTopUserLabels else userLabelsConfig?.streamUserLabels) ?: emptyList()
        // The result follows the order of the configured list, not the message's labels, and keeps
        // only configured labels whose name the message carries. Example: config [A, B, C] with
        // message labels {C, A, X} gives [A, C].
        val selectedUserLabels = availableUserLabels.filter {
            userLabels != null && userLabels.contains(it.name)
        }

        if (selectedUserLabels.isEmpty()) {
            (findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).visibility = View.GONE
        } else {
            (findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).visibility = View.VISIBLE
            (findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).adapter = MessageUserLabelAdapter(selectedUserLabels, smartTop)
            (findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter and layout manager are replaced on every bind, but the spacing
            // decoration is added only when none exists. RecyclerView keeps every decoration it is
            // given, so adding one per bind would grow the gaps each time the row is reused.
            val margin = context.resources.getDimensionPixelSize(R.dimen.canvass_user_label_margin)
            if ((findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).itemDecorationCount == 0) {
                (findViewCached(R.id.comment_user_labels_recycler_view) as RecyclerView).addItemDecoration(NotLastItemSpacingDecoration(margin))
            }
        }
    }

    /**
     * Bind the upvote/downvote metrics into message. Also takes care of
     * applying diff to UpVote and DownVote metrics.
     *
     * @param message The raw message data.
     */
    @CallSuper
    fun bindVotes(message: Message?) {
        // Called from applyDiff and again after each vote tap, and it reads the counts and the
        // vote only from the given message. A null message leaves the views unchanged.
        if (message == null) return

        // Set the reply icon first.
        val defaultActionTintColor = ContextCompat.getColor(context, R.color.canvass_action_btn_color)
        // The reply icon is tinted with the default action colour on every call, before the
        // enabled check below, so it is styled on every path.
        var replyIconDrawable = ThemeUtils.getReplyIcon(iconProvider, context)
        if (replyIconDrawable != null) {
            // We need to mutate the drawable so that the color filter doesn't affect the shared instance.
            replyIconDrawable = replyIconDrawable.mutate()
            if (replyIconDrawable != null) {
                replyIconDrawable.colorFilter = ThemeUtils.createColorFilter(defaultActionTintColor)
                (findViewCached(R.id.reply_icon) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(replyIconDrawable, null, null, null)
            }
        }

        // When CanvassConfig.enabled, both counts are hidden and the vote icons are never
        // tinted. The reply icon above is set before this return, so it is styled either way.
        if (CanvassConfig.enabled) {
            (findViewCached(R.id.thumbs_up_count) as TextView).visibility = View.GONE
            (findViewCached(R.id.thumbs_down_count) as TextView).visibility = View.GONE
            return
        }

        val reactionStats = message.reactionStats
        // Missing stats and negative counts both show as 0, so the formatter and plurals below
        // never get a negative number. Example: upVoteCount -1 gives 0, which gives an empty label
        // and the zero-count description.
        val upVotes = if (reactionStats != null && reactionStats.getUpVoteCount() >= 0) reactionStats.getUpVoteCount() else 0
        val downVotes = if (reactionStats != null && reactionStats.getDownVoteCount() >= 0) reactionStats.getDownVoteCount() else 0

        val res = context.resources

        // A zero count shows no number at all, but screen readers still hear the plural
        // description for zero.
        var countString = if (upVotes == 0) "" else NumberFormatter.formatCount(upVotes)
        (findViewCached(R.id.thumbs_up_count) as TextView).text = countString
        (findViewCached(R.id.thumbs_up_count) as TextView).contentDescription = res.getQuantityString(R.plurals.canvass_number_of_upvotes, upVotes, upVotes)

        countString = if (downVotes == 0) "" else NumberFormatter.formatCount(downVotes)
        (findViewCached(R.id.thumbs_down_count) as TextView).text = countString
        (findViewCached(R.id.thumbs_down_count) as TextView).contentDescription = res.getQuantityString(R.plurals.canvass_number_of_downvotes, downVotes, downVotes)

        // Set up vote icons.
        var drawable = ThemeUtils.getThumbsUpIcon(iconProvider, context)
        // Only the exact string "UP" gets the active colour, and likewise only "DOWN" below. Null,
        // "NONE" or any other value gets the inactive colour. The count text and its icon share
        // the same tint.
        val tintColorUp = if (TextUtils.equals(message.vote, "UP"))
            ContextCompat.getColor(context, R.color.canvass_vote_active_color)
        else
            ContextCompat.getColor(context, R.color.canvass_vote_inactive_color)

        (findViewCached(R.id.thumbs_up_count) as TextView).setTextColor(tintColorUp)
        if (drawable != null) {
            // Mutated for the same reason as the reply icon, so tinting this row does not recolour
            // the shared drawable for other rows.
            drawable = drawable.mutate()
            if (drawable != null) {
                drawable.colorFilter = ThemeUtils.createColorFilter(tintColorUp)
                (findViewCached(R.id.thumbs_up_count) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
        }
        // The thumbs-down icon follows the same pattern as thumbs-up, with its own active check
        // against "DOWN".
        drawable = ThemeUtils.getThumbsDownIcon(iconProvider, context)
        val tintColorDown = if (TextUtils.equals(message.vote, "DOWN"))
            ContextCompat.getColor(context, R.color.canvass_vote_active_color)
        else
            ContextCompat.getColor(context, R.color.canvass_vote_inactive_color)

        (findViewCached(R.id.thumbs_down_count) as TextView).setTextColor(tintColorDown)
        if (drawable != null) {
            drawable = drawable.mutate()
            if (drawable != null) {
                drawable.colorFilter = ThemeUtils.createColorFilter(tintColorDown)
                (findViewCached(R.id.thumbs_down_count) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    /**
     * Handle typing indicator for new & online messages.
     */
    @CallSuper
    fun bindTypingIndicator(message: Message?, messagePresence: MessagePresence?) {
        // Returns early for layouts without the typing indicator. Both the loader view and the
        // count view must exist.
        if (findViewCached(R.id.typing_indicator_loader_gif) as? ImageView == null || findViewCached(R.id.typing_indicator_user_count) as? TextView == null) return

        // The loader image is loaded on every call, even when the checks below then hide it.
        GlideImageLoader(requestManager).loadResource(ThemeUtils.getLoaderRes(), findViewCached(R.id.typing_indicator_loader_gif) as ImageView)
        // Shown only when the presence is for this exact message and at least one user is typing.
        // Example: presence for message a with 2 typing users, bound to a, shows the count 2;
        // bound to message b, it is hidden.
        if (message != null && messagePresence != null && message.messageId == messagePresence.messageId && messagePresence.typingUsersCount > 0) {
            // This message is currently in the process of receiving new replies.
            (findViewCached(R.id.typing_indicator_loader_gif) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.typing_indicator_user_count) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.typing_indicator_user_count) as TextView).text = String.format(context.getString(R.string.canvass_number_of_typing_users), messagePresence.typingUsersCount)
        } else {
            // This message doesn't have a new update. Just gone!
            (findViewCached(R.id.typing_indicator_loader_gif) as ImageView).visibility = View.GONE
            (findViewCached(R.id.typing_indicator_user_count) as TextView).visibility = View.GONE
        }
    }

    /**
     * Bind the view all replies button strip visibility. It is common to most view types.
     */
    @CallSuper
    protected fun bindViewAllReplies(message: Message) {
        // Returns early for layouts that have no view-all-replies strip.
        if (findViewCached(R.id.view_all_replies) as? TextView == null) return

        // Only the comments and deeplink screens offer this strip.
        val allowReplies = CanvassConfig.screenName == ScreenName.COMMENTS || CanvassConfig.screenName == ScreenName.DEEPLINK
        // The count comes from the root message's stats, not from this reply's, and is 0 when
        // there is no root message.
        val replyCount = if (message.rootMessage != null) message.rootMessage!!.reactionStats.replyCount else 0

        // Shown only for replies whose root has more than one reply. Example: replyCount 1 hides
        // the strip; 2 shows it, with 2 filled into the format string.
        if (allowReplies && message.isReply && replyCount > 1) {
            (findViewCached(R.id.view_all_replies) as TextView).visibility = View.VISIBLE
            val replyCountText = context.getString(R.string.canvass_view_all_replies)
            (findViewCached(R.id.view_all_replies) as TextView).text = String.format(replyCountText, replyCount)
        } else {
            (findViewCached(R.id.view_all_replies) as TextView).visibility = View.GONE
        }
    }

    /**
     * Bind the click listeners to the views.
     */
    @CallSuper
    protected fun bindClickListeners(message: Message?, actions: MessageActions?, position: Int, params: CanvassParams?) {
        // Without actions or a message nothing is attached, and the views keep any listeners from
        // an earlier bind.
        if (actions == null || message == null) return

        // On user history the whole row is clickable through ActionClickListener. A tap on the
        // comment text is passed on with performClick, so the text and the row do the same thing.
        if (CanvassConfig.screenName === ScreenName.USER_HISTORY) {
            containerView.setOnClickListener(ActionClickListener(actions, message, position))
            if (findViewCached(R.id.comment_text) as? TextView != null) {
                (findViewCached(R.id.comment_text) as TextView).setOnClickListener { containerView.performClick() }
            }
        }

        // Position is the value at which the item is present in the recyclerview data set
        this.position = position

        (findViewCached(R.id.thumbs_up_count) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A logged-out user only gets the sign-in prompt. The vote and counts stay as they
                // were.
                val action: String?
                when (AuthStatusHolder.authStatus) {
                    AuthStatusHolder.AuthStatus.UNVERIFIED -> {
                        // User not logged-in.
                        actions.onSignInRequired()
                    }
                    else -> {
                        // User is logged-in.
                        var upvoted = false

                        // Do an optimistic update.
                        val reactionStats = message.reactionStats
                        // The current vote, with null treated as none, drives an optimistic
                        // update. UP goes to NONE and sends clear. DOWN goes to UP and sends clear
                        // then up. Anything else goes to UP and sends up. Counts change before
                        // onMessageAction is called. Example: DOWN with up 3, down 2 becomes UP
                        // with up 4, down 1.
                        when (message.vote ?: "") {
                            "UP" -> {
                                message.vote = "NONE"
                                action = "clear"
                                reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                                // Send up
                                actions.onMessageAction(message, action, "")
                            }
                            "DOWN" -> {
                                message.vote = "UP"
                                action = "up"
                                upvoted = true
                                reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                                reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                                // Send clear & up
                                actions.onMessageAction(message, "clear", "")
                                actions.onMessageAction(message, action, "")
                            }
                            else -> {
                                message.vote = "UP"
                                action = "up"
                                upvoted = true
                                reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                                // Send up
                                actions.onMessageAction(message, action, "")
                            }
                        }

                        // Repaints the counts and tints from the message just changed, without
                        // waiting for the server.
                        bindVotes(message)

                        // Tracking Up Solution
                        val screenName = CanvassConfig.screenName
                        // Analytics are skipped when screenName is null. upvoted is false only
                        // when an earlier UP was cleared, which sets type to "clear vote".
                        if (screenName != null) {
                            val type = if (upvoted) "vote up" else "clear vote"
                            when (screenName) {
                                ScreenName.COMMENTS -> {
                                    // upvote_count records the count after the optimistic change
                                    // above.
                                    val paramsTapUpCommentsScreen = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapUpCommentsScreen, position).apply {
                                        put("upvoted", upvoted)
                                        put("upvote_count", reactionStats.upVoteCount)
                                        Analytics.trackEvent("canvass_stream_upvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                // REPLIES and the default branch also record rcv_msg_id.
                                // USER_HISTORY instead builds its params with buildCommentParams,
                                // whose first two arguments come in the other order.
                                ScreenName.REPLIES -> {
                                    val paramsTapUpRepliesScreen = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapUpRepliesScreen, position).apply {
                                        put("upvoted", upvoted)
                                        put("upvote_count", reactionStats.upVoteCount)
                                        put("rcv_msg_id", message.messageId)
                                        Analytics.trackEvent("canvass_stream_upvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                ScreenName.USER_HISTORY -> {
                                    val paramsTapUpUserHistory = Analytics.buildCommentParams(
                                        MessageUtils.getScoreAlgorithm(message), 1, "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapUpUserHistory, position).apply {
                                        put("upvoted", upvoted)
                                        put("upvote_count", reactionStats.upVoteCount)
                                        Analytics.trackEvent("canvass_stream_upvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                else -> {
                                    val paramsTapUpAllScreens = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapUpAllScreens, position).apply {
                                        put("upvoted", upvoted)
                                        put("upvote_count", reactionStats.upVoteCount)
                                        put("rcv_msg_id", message.messageId)
                                        Analytics.trackEvent("canvass_stream_upvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        (findViewCached(R.id.thumbs_down_count) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val action: String?
                when (AuthStatusHolder.authStatus) {
                    // Same sign-in rule as the upvote listener: a logged-out user changes nothing.
                    AuthStatusHolder.AuthStatus.UNVERIFIED -> {
                        // User not logged-in.
                        actions.onSignInRequired()
                    }
                    else -> {
                        // User is logged-in.
                        var downVoted = false
                        // Do an optimistic update.
                        val reactionStats = message.reactionStats
                        // The mirror of the upvote update. UP goes to DOWN and sends clear then
                        // down. DOWN goes to NONE and sends clear. Anything else goes to DOWN and
                        // sends down. Example: UP with up 4, down 1 becomes DOWN with up 3, down
                        // 2.
                        when (message.vote ?: "") {
                            "UP" -> {
                                message.vote ="DOWN"
                                action = "down"
                                downVoted = true
                                // Send clear & down
                                actions.onMessageAction(message, "clear", "")
                                actions.onMessageAction(message, action, "")
                                // The counts change only after both onMessageAction calls here, so
                                // onMessageAction sees the new vote with the old counts. The upvote
                                // path changes counts first.
                                reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                                reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                            }
                            "DOWN" -> {
                                message.vote = "NONE"
                                action = "clear"
                                reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                                // Send clear
                                actions.onMessageAction(message, action, "")
                            }
                            else -> {
                                message.vote ="DOWN"
                                action = "down"
                                downVoted = true
                                reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                                // Send down
                                actions.onMessageAction(message, action, "")
                            }
                        }

                        // Repaints from the changed message. On the UP path the counts have
                        // already been changed by now, after both calls.
                        bindVotes(message)

                        val screenName = CanvassConfig.screenName
                        if (screenName != null) {
                            // downVoted is false only when an earlier DOWN was cleared. The
                            // per-screen fields match the upvote listener, under the downvote
                            // names.
                            val type = if (downVoted) "vote down" else "clear vote"
                            when (screenName) {
                                ScreenName.COMMENTS -> {
                                    val paramsTapDownCommentsScreen = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapDownCommentsScreen, position).apply {
                                        put("downvoted", downVoted)
                                        put("downvote_count", reactionStats.downVoteCount)
                                        Analytics.trackEvent("canvass_stream_downvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                ScreenName.REPLIES -> {
                                    val paramsTapDownRepliesScreen = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapDownRepliesScreen, position).apply {
                                        put("downvoted", downVoted)
                                        put("downvote_count", reactionStats.downVoteCount)
                                        put("rcv_msg_id", message.messageId)
                                        Analytics.trackEvent("canvass_stream_downvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                ScreenName.USER_HISTORY -> {
                                    val paramsTapDownUserHistory = Analytics.buildCommentParams(
                                        MessageUtils.getScoreAlgorithm(message), 1, "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapDownUserHistory, position).apply {
                                        put("downvoted", downVoted)
                                        put("downvote_count", reactionStats.downVoteCount)
                                        Analytics.trackEvent("canvass_stream_downvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                                else -> {
                                    val paramsTapDownAllScreens = Analytics.buildSectionParams(1,
                                        MessageUtils.getScoreAlgorithm(message), "cmmt_vote", type)
                                    Analytics.addMessageParams(message, paramsTapDownAllScreens, position).apply {
                                        put("downvoted", downVoted)
                                        put("downvote_count", reactionStats.downVoteCount)
                                        put("rcv_msg_id", message.messageId)
                                        Analytics.trackEvent("canvass_stream_downvote_tap", true,
                                            EventTrigger.TAP, this)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        (findViewCached(R.id.more_options) as ImageView).setOnClickListener(object : View.OnClickListener {
            // Analytics come first. The menu then opens on every path, including when screenName
            // is null.
            override fun onClick(view: View) {
                val screenName = CanvassConfig.screenName
                if (screenName != null) {
                    when (screenName) {
                        ScreenName.COMMENTS -> {
                            val paramsTapMoreOptionsCommentsScreen = Analytics.buildSectionParams(1,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_option", "options")
                            Analytics.addMessageParams(message, paramsTapMoreOptionsCommentsScreen, position).apply {
                                // On the comments screen a smart-top row is logged under the
                                // report-abuse event name instead of the more-options one.
                                if (smartTop) {
                                    Analytics.trackEvent("canvass_smart_top_report_abuse_tap", true,
                                        EventTrigger.TAP, this)
                                } else {
                                    Analytics.trackEvent("canvass_stream_more_options_tap", true,
                                        EventTrigger.TAP, this)
                                }
                            }
                        }
                        ScreenName.REPLIES -> {
                            val paramsTapMoreOptionsRepliesScreen = Analytics.buildSectionParams(1,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_option", "options")
                            Analytics.addMessageParams(message, paramsTapMoreOptionsRepliesScreen, position).apply {
                                Analytics.trackEvent("canvass_stream_more_options_tap", true,
                                    EventTrigger.TAP, this)
                            }
                        }
                        ScreenName.USER_HISTORY ->{
                            val paramsTapMoreOptionsUserHistory = Analytics.buildCommentParams(
                                MessageUtils.getScoreAlgorithm(message), 1, "cmmt_option", "options")
                            Analytics.addMessageParams(message, paramsTapMoreOptionsUserHistory, position).apply {
                                Analytics.trackEvent("canvass_user_history_more_options_tap", true,
                                    EventTrigger.TAP, this)
                            }
                        }
                        else -> {
                            val paramsTapMoreOptionsAllScreens = Analytics.buildSectionParams(1,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_option", "options")
                            Analytics.addMessageParams(message, paramsTapMoreOptionsAllScreens, position).apply {
                                Analytics.trackEvent("canvass_stream_more_options_tap", true,
                                    EventTrigger.TAP, this)
                            }
                        }
                    }
                }
                // Uses the position stored above, which is the one from the latest bind.
                actions.showMessageMenu(message, position)
            }
        })

        // Whether we should handle the share button based on bottom nav.
        if (params != null && params.bottomNav) {
            (findViewCached(R.id.comments_share) as ImageView).setOnClickListener(object : View.OnClickListener {
                // Attached only when bottomNav is true. The click first logs a share event, then
                // offers the share to a custom handler, and otherwise opens the system share
                // chooser.
                override fun onClick(view: View) {
                    // Tracking Comments Solution
                    val paramsTapShare = Analytics.buildSectionParams(1,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_share", "share")
                    Analytics.addMessageParams(message, paramsTapShare, position).apply {
                        Analytics.trackEvent("canvass_stream_share_tap", true,
                            EventTrigger.TAP, this)
                    }

                    val authorName = if (findViewCached(R.id.author_name) as? TextView == null) ""
                    else (findViewCached(R.id.author_name) as TextView).text.toString()
                    val link = params.author?.pageId
                    val messageId = message.messageId
                    // Example: pageId "p/1" and messageId "m9" give
                    // "p/1?messageId=m9&.tsrc=cmmt_share".
                    val comment = "$link?messageId=$messageId&.tsrc=cmmt_share"

                    val shareHandler = params.canvassAuthor
                    if (shareHandler != null) {
                        // A canvassAuthor handler that returns true has handled the share, so the
                        // chooser is not shown. If it returns false, or there is no handler, the
                        // code falls through.
                        if (shareHandler.handleShare(CanvassShareDetails(authorName, comment))) {
                            return
                        }
                    }

                    var title = params.author?.pageTitle
                    // Blank page titles and authors fall back to string resources. A present URL
                    // is wrapped in double quotes, and a missing one becomes empty.
                    title = if (title.isNullOrBlank()) context.resources.getString(R.string.canvass_comment_share_content) else title
                    var url = params.author?.pageUrl
                    url = if (url.isNullOrBlank()) "" else "\"$url\""
                    var subject = params.author?.pageAuthor
                    subject = if (subject.isNullOrBlank()) context.resources.getString(R.string.canvass_comment_share_email_subject) else subject
                    val chooserDialogTitle = context.resources.getString(R.string.canvass_comment_share_dialog_title)
                    // Example: author name "Ann", title "T", URL u and link c give: Ann T "u" c.
                    // With no URL there are two spaces between the title and the link.
                    val text = "$authorName $title $url $comment"

                    // subject is non-null here because the fallback above replaced any blank value
                    // with a resource string.
                    val intent = ShareIntents.createShareChooser(context, chooserDialogTitle, text, subject!!)
                    context.startActivity(intent)
                }
            })
        }

        (findViewCached(R.id.reply_icon) as TextView).setOnClickListener(object : DebouncedClickListener() {
            // Logs a reply tap chosen by screen, then opens the replies. Only a reply on user
            // history takes a different path.
            override fun onDebouncedClick(view: View) {
                val screenName = CanvassConfig.screenName
                if (screenName != null) {
                    val reactionStats = message.reactionStats
                    when (screenName) {
                        ScreenName.COMMENTS -> {
                            val paramsCommentsScreenReplyTap = Analytics.buildSectionParams(0,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_reply",
                                "open canvass_reply")
                            Analytics.addMessageParams(message, paramsCommentsScreenReplyTap, position).apply {
                                // reply_count falls back to 0 when the stats are null.
                                put("reply_count", reactionStats?.replyCount ?: 0)
                                // A smart-top row on the comments screen is logged under its own
                                // event name.
                                if (smartTop) {
                                    Analytics.trackEvent("canvass_smart_top_reply_tap", true,
                                        EventTrigger.TAP, this)
                                } else {
                                    Analytics.trackEvent("canvass_stream_reply_tap", true,
                                        EventTrigger.TAP, this)
                                }
                            }
                        }
                        ScreenName.REPLIES -> {
                            val paramsRepliesScreenReplyTap = Analytics.buildSectionParams(0,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_reply",
                                "open canvass_reply")
                            Analytics.addMessageParams(message, paramsRepliesScreenReplyTap, position).apply {
                                put("reply_count", reactionStats?.replyCount ?: 0)
                                Analytics.trackEvent("canvass_stream_reply_tap", true,
                                    EventTrigger.TAP, this)
                            }
                        }
                        // User history uses buildCommentParams and its own event name. It is also
                        // the only screen that can turn the tap into onMessageClicked.
                        ScreenName.USER_HISTORY -> {
                            val paramsUserHistoryReplyTap = Analytics.buildCommentParams(
                                MessageUtils.getScoreAlgorithm(message), 0, "cmmt_reply",
                                "open canvass_reply")
                            Analytics.addMessageParams(message, paramsUserHistoryReplyTap, position).apply {
                                put("reply_count", reactionStats?.replyCount ?: 0)
                                Analytics.trackEvent("canvass_user_history_reply_tap", true,
                                    EventTrigger.TAP, this)
                            }
                            // On user history a tap on a reply's reply icon goes to
                            // onMessageClicked and returns, so openReplies is skipped only in
                            // that case.
                            if (message.isReply) {
                                actions.onMessageClicked(message)
                                return
                            }
                        }
                        else -> {
                            val paramsAllScreensReplyTap = Analytics.buildSectionParams(0,
                                MessageUtils.getScoreAlgorithm(message), "cmmt_reply",
                                "open canvass_reply")
                            Analytics.addMessageParams(message, paramsAllScreensReplyTap, position).apply {
                                put("reply_count", reactionStats?.replyCount ?: 0)
                                Analytics.trackEvent("canvass_stream_reply_tap", true,
                                    EventTrigger.TAP, this)
                            }
                        }
                    }
                }
                // Reached on every screen, and when screenName is null, except for a reply on user
                // history, which returned above.
                actions.openReplies(message, true)
            }
        })

        (findViewCached(R.id.author_image) as ImageView).setOnClickListener(object : View.OnClickListener {
            // Avatar taps do nothing on user history, on the message board or when screenName is
            // null. On other screens they log the tap and open the author profile.
            override fun onClick(view: View) {
                val screenName = CanvassConfig.screenName
                if (screenName != null && screenName != ScreenName.USER_HISTORY
                    && screenName != ScreenName.MESSAGE_BOARD) {
                    // Tracking Comments Solution
                    val paramsTapAuthor = Analytics.buildSectionParams(0,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_user",
                        "open user messages")
                    Analytics.addMessageParams(message, paramsTapAuthor, position).apply {
                        Analytics.trackEvent("canvass_stream_user_avatar_tap", true,
                            EventTrigger.TAP, this)
                    }
                    // Passes this holder's message through the companion helper, which returns
                    // without acting when the message has no author.
                    openAuthorProfile(this@MessageViewHolder, actions, message)
                }
            }
        })

        (findViewCached(R.id.author_name) as TextView).setOnClickListener(object : View.OnClickListener {
            // Same rule as the avatar tap, but logged under the user-name event name.
            override fun onClick(view: View) {
                val screenName = CanvassConfig.screenName
                if (screenName != null && screenName != ScreenName.USER_HISTORY
                    && screenName != ScreenName.MESSAGE_BOARD) {
                    // Tracking Comments Solution
                    val paramsTapAuthor = Analytics.buildSectionParams(0,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_user",
                        "open user messages")
                    Analytics.addMessageParams(message, paramsTapAuthor, position).apply {
                        Analytics.trackEvent("canvass_stream_user_name_tap", true,
                            EventTrigger.TAP, this)
                    }
                    openAuthorProfile(this@MessageViewHolder, actions, message)
                }
            }
        })

        // The screen name is captured when the listener is attached. The title listener is
        // attached only when a name is known and the layout has a title.
        val screenName = CanvassConfig.screenName
        if (screenName != null && findViewCached(R.id.comment_title) as? TextView != null) {
            (findViewCached(R.id.comment_title) as TextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tracking Comments Solution
                    val paramsTapTitle = Analytics.buildSectionParams(1,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_conv",
                        "open conversation")
                    Analytics.addMessageParams(message, paramsTapTitle, position).apply {
                        // The captured screenName passed the non-null check above, so the elvis
                        // return is never taken. Only COMMENTS and USER_HISTORY log a title event;
                        // other screens build the params and stop there.
                        when (screenName ?: return) {
                            ScreenName.COMMENTS -> {
                                Analytics.trackEvent("canvass_stream_message_context_title_tap", true,
                                    EventTrigger.TAP, this)
                            }
                            ScreenName.USER_HISTORY -> {
                                Analytics.trackEvent("canvass_user_history_message_context_title_tap", true,
                                    EventTrigger.TAP, this)
                                // Open the context url of the message when it is a web url.
                                if (params?.labelProvider != null && !TextUtils.isEmpty(params.contextUrl)
                                    && clientAppConfig.namespaces?.contains(message.namespace) == true) {
                                    // Defaults for when meta or contextInfo is missing, so
                                    // isWebUrl below always gets a non-null value.
                                    var contextUrl = ""
                                    var contextDisplayText = ""
                                    val meta = message.meta
                                    if (meta != null && meta.contextInfo != null) {
                                        val contextInfo = meta.contextInfo
                                        contextUrl = contextInfo.url
                                        contextDisplayText = contextInfo.displayText
                                    }
                                    // Only a web URL is forwarded to onContextTitleClicked. These
                                    // conditions match the title colouring in updateCommentTitle,
                                    // so only a title drawn in the post-button colour responds;
                                    // change the two together.
                                    if (UrlUtils.isWebUrl(contextUrl)) {
                                        // Carries the message's context id, URL and display text
                                        // to the actions callback.
                                        val commentClickDetails = CommentClickDetails(
                                            message.contextId, contextUrl, contextDisplayText)
                                        actions.onContextTitleClicked(commentClickDetails)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
        }

        (findViewCached(R.id.view_all_replies) as? TextView)?.setOnClickListener(ReplyCountClickListener(message, position, actions))
    }

    /**
     * Reset the expansion flag and show the full comment text with clickable links.
     */
    @CallSuper
    protected fun setupCommentText() {
        // Resets expanded without updating PendingReplyTracker. It raises the line cap to 10000
        // and makes links tappable, until updateExpansion applies its own cap.
        expanded = false
        (findViewCached(R.id.comment_text) as TextView).maxLines = 10000
        (findViewCached(R.id.comment_text) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Bind the text data to message text view.
     */
    @CallSuper
    protected fun bindCommentText(message: Message, params: CanvassParams?, actions: MessageActions?) {
        // With no details the text view is left exactly as it was, not even hidden.
        val messageDetails = message.details ?: return
        val text = TextSpanUtils.htmlToPlainText(messageDetails.content)

        // Empty plain text hides the text view. The expand check and state restore below are then
        // skipped.
        if (TextUtils.isEmpty(text)) {
            (findViewCached(R.id.comment_text) as TextView).visibility = View.GONE
        } else {

            // Holds the mention-styled text on the branch without screenNameParam.
            var result: CharSequence
            // With screenNameParam, the trimmed text gets tag highlighting tied to actions, is set
            // as SPANNABLE, and gets LinkMovementMethod so the spans receive taps. Otherwise
            // mentions are styled from meta and no movement method is set here.
            if (params != null && params.screenNameParam) {
                // The trim removes leading and trailing characters at or below a space, which
                // includes control characters as well as spaces.
                val str = text.trim { it <= ' ' }
                (findViewCached(R.id.comment_text) as TextView).setText(TextSpanUtils.highlightTags(context, str, actions),
                        TextView.BufferType.SPANNABLE)
                // include on click events
                (findViewCached(R.id.comment_text) as TextView).movementMethod = LinkMovementMethod.getInstance()
            } else {
                result = TextSpanUtils.styleMentions(message.meta, text)
                (findViewCached(R.id.comment_text) as TextView).text = result
            }

            (findViewCached(R.id.comment_text) as TextView).visibility = View.VISIBLE
            // Expand layout handler that will follow the text change.
            (findViewCached(R.id.comment_text) as TextView).postDelayed(ExpandCheckRunnable(this, text), 10)

            // Restore the expansion state so that view can be recycled.
            expanded = PendingReplyTracker.isExpanded(this.message)
            // The saved state is looked up by the holder's message field, not the parameter. It is
            // applied now, before the ExpandCheckRunnable posted 10 ms later runs.
            updateExpansion(expanded)
        }
    }

    /**
     * Record a pending message of the current user as sent.
     */
    fun registerOwnMessage(): Boolean {
        // Update our sent messages tracker.
        if (messageStore.pendingMessages.contains(message)) {
            // Only a message still in pendingMessages whose author id equals the current user's
            // authorId can be added.
            val author = message.meta.author
            if (TextUtils.equals(author.id, currentUser.authorId)) {
                // The contains check stops duplicates, so a second call for the same message
                // returns false.
                if (!messageStore.sentMessages.contains(message)) {
                    messageStore.sentMessages.add(message)
                    return true
                }
            }
        }
        // False for other users' messages, messages that are not pending, and messages already
        // recorded as sent.
        return false
    }

    /**
     * Track the "read more" button.
     */
    private fun trackReadMore() {
        // Uses the same screen split as trackMessageTap, but with read-more event names. Nothing
        // is logged when screenName is null.
        val screenName = CanvassConfig.screenName
        if (screenName != null) {
            when (screenName) {
                ScreenName.COMMENTS, ScreenName.REPLIES -> {
                    val paramsCommentsScreen = Analytics.buildSectionParams(1,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_read", "read more")
                    Analytics.addMessageParams(message, paramsCommentsScreen, position).apply {
                        Analytics.trackEvent("canvass_stream_read_more_tap", true,
                            EventTrigger.TAP, this)
                    }
                }
                ScreenName.USER_HISTORY -> {
                    val paramsUserHistory = Analytics.buildCommentParams(
                        MessageUtils.getScoreAlgorithm(message), 1, "cmmt_read", "read more")
                    Analytics.addMessageParams(message, paramsUserHistory, position).apply {
                        Analytics.trackEvent("canvass_user_history_read_more_tap", true,
                            EventTrigger.TAP, this)
                    }
                }
                else -> {
                    val paramsAllScreens = Analytics.buildSectionParams(1,
                        MessageUtils.getScoreAlgorithm(message), "cmmt_read", "read more")
                    Analytics.addMessageParams(message, paramsAllScreens, position).apply {
                        Analytics.trackEvent("canvass_stream_read_more_tap", true,
                            EventTrigger.TAP, this)
                    }
                }
            }
        }
    }

    /**
     * Update expanded view.
     *
     * @param expanded If it is expanded or not.
     */
    private fun updateExpansion(expanded: Boolean) {
        // Expanded: the label reads collapse, the cap is 10000 lines, bottom padding is
        // collapsedPadding and the text is focusable. Collapsed: the label reads expand, the cap
        // is 4 lines, there is no padding and the text is not focusable. Missing views are skipped
        // through the safe casts.
        if (expanded) {
            val collapse: String = context.resources.getString(R.string.canvass_collapse) ?: return
            (findViewCached(R.id.expand) as? TextView)?.text = collapse
            (findViewCached(R.id.expand) as? TextView)?.contentDescription = collapse
            (findViewCached(R.id.comment_text) as? TextView)?.maxLines = 10000
            (findViewCached(R.id.comment_text) as? TextView)?.setPadding(0, 0, 0, collapsedPadding)
            (findViewCached(R.id.comment_text) as? TextView)?.isFocusable = true
        } else {
            val expand: String = context.resources.getString(R.string.canvass_expand) ?: return
            (findViewCached(R.id.expand) as? TextView)?.text = expand
            (findViewCached(R.id.expand) as? TextView)?.contentDescription = expand
            (findViewCached(R.id.comment_text) as? TextView)?.maxLines = 4
            (findViewCached(R.id.comment_text) as? TextView)?.setPadding(0, 0, 0, 0)
            (findViewCached(R.id.comment_text) as? TextView)?.isFocusable = false
        }
    }

    /**
     * Creates the map on first use. On a miss it calls findViewById and stores the result, even
     * null. A stored null reads back as a miss, so an id the layout lacks is looked up again on
     * every call.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val cacheView = viewCache!![id]
        if (cacheView == null) {
            val view = this.containerView ?: return null
            val findViewById = view.findViewById<View>(id)
            viewCache!!.put(id, findViewById)
            return findViewById
        }
        return cacheView
    }

    companion object {

        /**
         * Lets code outside the class reach the private updateExpansion. It changes only the
         * views, not the flag or PendingReplyTracker.
         */
        @JvmStatic
        fun setExpanded(
            holder: MessageViewHolder,
            expanded: Boolean
        ) = holder.updateExpansion(expanded)

        /**
         * Logs a message tap. COMMENTS and REPLIES share the stream event, user history has its
         * own, and all other screens use the stream event. It reads holder.message and
         * holder.position, so the holder must be bound.
         */
        @JvmStatic
        fun trackMessageTap(holder: MessageViewHolder) {
            val screenName = CanvassConfig.screenName
            if (screenName != null) {
                val scoreAlgorithm = MessageUtils.getScoreAlgorithm(holder.message)
                when (screenName) {
                    ScreenName.COMMENTS, ScreenName.REPLIES -> {
                        val paramsCommentsScreen = Analytics.buildSectionParams(1,
                            scoreAlgorithm, "cmmt_read", "read more")
                        Analytics.addMessageParams(holder.message, paramsCommentsScreen, holder.position).apply {
                            Analytics.trackEvent("canvass_stream_message_tap", true,
                                EventTrigger.TAP, this)
                        }
                    }
                    ScreenName.USER_HISTORY -> {
                        val paramsUserHistory = Analytics.buildCommentParams(
                            scoreAlgorithm, 1, "cmmt_read", "read more")
                        Analytics.addMessageParams(holder.message, paramsUserHistory, holder.position).apply {
                            Analytics.trackEvent("canvass_user_history_message_tap", true,
                                EventTrigger.TAP, this)
                        }
                    }
                    else -> {
                        val paramsAllScreens = Analytics.buildSectionParams(1,
                            scoreAlgorithm, "cmmt_read", "read more")
                        Analytics.addMessageParams(holder.message, paramsAllScreens, holder.position).apply {
                            Analytics.trackEvent("canvass_stream_message_tap", true,
                                EventTrigger.TAP, this)
                        }
                    }
                }
            }
        }

        /**
         * The expand button shows for text of 200 characters or more. Example: 199 characters
         * hides it, 200 shows it. A new ExpandLayoutListener is added on every call, and
         * comment_text must exist because the cast below is not a safe cast.
         */
        @JvmStatic
        fun updateExpandVisibility(
            holder: MessageViewHolder,
            text: String
        ) {
            if (text.length < 200) {
                (holder.findViewCached(R.id.expand) as? TextView)?.visibility = View.GONE
            } else {
                (holder.findViewCached(R.id.expand) as? TextView)?.visibility = View.VISIBLE
            }

            val tv = holder.findViewCached(R.id.comment_text) as TextView
            tv.viewTreeObserver.addOnGlobalLayoutListener(ExpandLayoutListener(holder))
        }

        /**
         * Returns without touching actions when the message, its meta or its author is missing.
         * When an author exists, actions must be non-null.
         */
        @JvmStatic
        fun openAuthorProfile(
            holder: MessageViewHolder,
            actions: MessageActions?,
            message: Message?
        ) {
            val author = message?.meta?.author ?: return
            actions!!.showAuthorProfile(author)
        }

    }
}

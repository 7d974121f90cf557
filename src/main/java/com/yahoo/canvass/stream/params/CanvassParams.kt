/*
 * Carries the options for one stream launch: context id and tags, share and deep-link details,
 * reply state, input and sort settings, listeners and UI hooks. Values are gathered on the nested
 * Builder and copied field by field by the private constructor, which is reached only through
 * Builder.build(), and copyOf also uses it. Most fields stay mutable afterwards.
 * CanvassSdkImpl.start writes screen and then hands the instance to a cache that returns a key.
 * copyOf rebuilds an instance through a fresh Builder rather than cloning it.
 */
package com.yahoo.canvass.stream.params

import com.yahoo.canvass.stream.data.entity.label.UserLabelsConfig
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.actions.BottomNavConfig
import com.yahoo.canvass.stream.ui.view.actions.CanvassAuthor
import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.enums.ViewType
import com.yahoo.canvass.stream.ui.view.holder.CompanionViewHolder
import com.yahoo.canvass.widget.carousel.ui.adapter.CarouselAdapter
import com.yahoo.canvass.widget.trendingtags.listener.TagListener
import java.util.EnumSet

class CanvassParams private constructor(builder: Builder) {
    /**
     * contextId and namespace are non-null and default to "". CanvassSdkImpl.start rejects an
     * empty namespace but does not check contextId.
     */
    @JvmField var contextId: String
    @JvmField var intersectionWithTags: List<String>
    @JvmField var unionWithTags: List<String>
    var contextDisplayTitle: String?
    var contextUrl: String?
    var shareUrl: String?
    var shareTitle: String?
    var shareAuthor: String?
    internal var commentLimit: Int
    internal var canReply: Boolean
    internal var isDeepLink: Boolean
    var replyId: String?
    var deepLinkId: String?
    @JvmField var namespace: String
    /**
     * The constructor and copyOf never set it, so it starts null on every instance, copies
     * included.
     */
    var namespace2: String? = null
    var isLoggedIn: Boolean
    var inputTypes: List<CanvassInputType>?
    @JvmField var isReadOnly: Boolean
    internal var carouselAdapter: CarouselAdapter?
    var trendingTagsAdapter: List<Author>?
    @JvmField var isEditable: Boolean
    var sortType: SortType?
    var deepLinkUrl: String?
    @JvmField var replyUrl: String?
    @JvmField var replyTitle: String?
    @JvmField var activityListener: ActivityCallback?
    @JvmField var authListener: ExtraCallbacks?
    var activityCallback: AuthenticationListener?
    var companionViewHolder: CompanionViewHolder?
    @JvmField var extraParams: Map<Any, Any>?
    var labelProvider: LabelProvider?
    var customAuthorFlags: EnumSet<ViewType>
    /**
     * screenName comes from the Builder. screen does not: it stays null until CanvassSdkImpl.start
     * writes the resolved value, and copyOf leaves it null.
     */
    var screenName: ScreenName?
    var screen: ScreenName? = null

    var labelsConfig: BottomNavConfig?

    var userLabelsConfig: UserLabelsConfig?
    @JvmField var authorFlags: List<String>
    @JvmField var screenNameParam: Boolean
    /**
     * The constructor and copyOf never set it, so it starts null.
     */
    var message: Message? = null
    var bottomNav: Boolean
    var isMessageBoard: Boolean
    /**
     * Private and assigned only from the Builder, so after construction only this class can change
     * it.
     */
    private var hasTrendingTags: Boolean
    var author: LinkDetails?
    private var tagListener: TagListener?
    var canvassAuthor: CanvassAuthor?

    init {
        contextId = builder.contextId
        intersectionWithTags = builder.intersectionWithTags
        unionWithTags = builder.unionWithTags
        contextDisplayTitle = builder.contextDisplayTitle
        contextUrl = builder.contextUrl
        shareUrl = builder.shareUrl
        shareTitle = builder.shareTitle
        shareAuthor = builder.shareAuthor
        isDeepLink = builder.isDeepLink
        commentLimit = builder.commentLimit
        canReply = builder.canReply
        replyId = builder.replyId
        deepLinkId = builder.deepLinkId
        namespace = builder.namespace
        isLoggedIn = builder.isLoggedIn
        inputTypes = builder.inputTypes
        isReadOnly = builder.isReadOnly
        carouselAdapter = builder.carouselAdapter
        trendingTagsAdapter = builder.trendingTagsAdapter
        isEditable = builder.isEditable
        sortType = builder.sortType
        deepLinkUrl = builder.deepLinkUrl
        replyUrl = builder.replyUrl
        replyTitle = builder.replyTitle
        // activityListener holds an ActivityCallback, authListener an ExtraCallbacks and
        // activityCallback an AuthenticationListener. CanvassSdkImpl.start requires only
        // activityListener to be non-null.
        activityListener = builder.activityListener
        authListener = builder.authListener
        activityCallback = builder.activityCallback
        companionViewHolder = builder.companionViewHolder
        extraParams = builder.extraParams
        labelProvider = builder.labelProvider
        customAuthorFlags = builder.customAuthorFlags
        screenName = builder.screenName
        labelsConfig = builder.labelsConfig
        userLabelsConfig = builder.userLabelsConfig
        authorFlags = builder.authorFlags
        screenNameParam = builder.screenNameParam
        bottomNav = builder.bottomNav
        isMessageBoard = builder.isMessageBoard
        hasTrendingTags = builder.hasTrendingTags
        tagListener = builder.tagListener
        author = builder.author
        canvassAuthor = builder.canvassAuthor
    }

    /**
     * The internal properties can be set only inside this module. From outside, the only settings
     * are contextId(), namespace() and the public properties inputTypes, isReadOnly, isEditable,
     * sortType, deepLinkUrl and activityListener.
     */
    class Builder {
        internal var contextId = ""
        internal var intersectionWithTags = emptyList<String>()
        internal var unionWithTags = emptyList<String>()
        internal var contextDisplayTitle: String? = null
        internal var contextUrl: String? = null
        internal var shareUrl: String? = null
        internal var shareTitle: String? = null
        internal var shareAuthor: String? = null
        internal var commentLimit = 0
        internal var canReply = false
        internal var isDeepLink = false
        internal var replyId: String? = null
        internal var deepLinkId: String? = null
        internal var namespace = ""
        internal var isLoggedIn = false
        var inputTypes: List<CanvassInputType>? = null
        var isReadOnly = false
        var isEditable = false
        var sortType: SortType? = null
        var deepLinkUrl: String? = null
        internal var replyUrl: String? = null
        internal var replyTitle: String? = null
        internal var hasTrendingTags = false
        internal var carouselAdapter: CarouselAdapter? = null
        internal var trendingTagsAdapter: List<Author>? = null
        internal var isMessageBoard = false
        internal var tagListener: TagListener? = null
        internal var extraParams: Map<Any, Any>? = null
        /**
         * Defaults to a set holding MESSAGE_BOARD. The EnumSet is mutable and is passed by
         * reference into built params and into copies.
         */
        internal var customAuthorFlags: EnumSet<ViewType> = EnumSet.of(ViewType.MESSAGE_BOARD)
        internal var screenName: ScreenName? = null
        internal var authorFlags = emptyList<String>()
        internal var screenNameParam = false
        internal var labelsConfig: BottomNavConfig? = null
        internal var bottomNav = false
        internal var userLabelsConfig: UserLabelsConfig? = null
        internal var author: LinkDetails? = null
        internal var labelProvider: LabelProvider? = null
        var activityListener: ActivityCallback? = null
        internal var authListener: ExtraCallbacks? = null
        internal var activityCallback: AuthenticationListener? = null
        internal var companionViewHolder: CompanionViewHolder? = null
        internal var canvassAuthor: CanvassAuthor? = null

        /**
         * Returns the same Builder so calls chain, e.g.
         * Builder().contextId("a").namespace("b").build().
         */
        fun contextId(contextId: String): Builder {
            this.contextId = contextId
            return this
        }

        fun namespace(namespace: String): Builder {
            this.namespace = namespace
            return this
        }

        /**
         * Each call makes a new instance from the Builder's current values. Building twice from
         * one Builder shares its list, set and listener references between both results.
         */
        fun build(): CanvassParams {
            return CanvassParams(this)
        }
    }

    companion object {

        /**
         * Fields not set below keep Builder defaults. For a source with isMessageBoard = true and
         * bottomNav = true, the copy has both false. authorFlags, screenNameParam,
         * hasTrendingTags, tagListener, author and canvassAuthor fall back to their defaults the
         * same way, and screen, namespace2 and message come out null. Lists, maps, adapters and
         * listeners are shared by reference.
         */
        fun copyOf(canvassParams: CanvassParams): CanvassParams {
            val builder = Builder().contextId(canvassParams.contextId)
            builder.intersectionWithTags = canvassParams.intersectionWithTags
            builder.unionWithTags = canvassParams.unionWithTags
            builder.contextDisplayTitle = canvassParams.contextDisplayTitle
            builder.contextUrl = canvassParams.contextUrl
            builder.shareUrl = canvassParams.shareUrl
            builder.shareTitle = canvassParams.shareTitle
            builder.shareAuthor = canvassParams.shareAuthor
            builder.commentLimit = canvassParams.commentLimit
            builder.isDeepLink = canvassParams.isDeepLink
            builder.canReply = canvassParams.canReply
            builder.replyId = canvassParams.replyId
            builder.deepLinkId = canvassParams.deepLinkId
            builder.namespace(canvassParams.namespace)
            builder.isLoggedIn = canvassParams.isLoggedIn
            builder.isReadOnly = canvassParams.isReadOnly
            builder.inputTypes = canvassParams.inputTypes
            builder.carouselAdapter = canvassParams.carouselAdapter
            builder.trendingTagsAdapter = canvassParams.trendingTagsAdapter
            builder.isEditable = canvassParams.isEditable
            builder.sortType = canvassParams.sortType
            builder.deepLinkUrl = canvassParams.deepLinkUrl
            builder.replyUrl = canvassParams.replyUrl
            builder.replyTitle = canvassParams.replyTitle
            builder.activityListener = canvassParams.activityListener
            builder.authListener = canvassParams.authListener
            builder.activityCallback = canvassParams.activityCallback
            builder.companionViewHolder = canvassParams.companionViewHolder
            builder.extraParams = canvassParams.extraParams
            builder.labelProvider = canvassParams.labelProvider
            // Both instances end up holding the same EnumSet, so adding a flag through one changes
            // the other.
            builder.customAuthorFlags = canvassParams.customAuthorFlags
            builder.screenName = canvassParams.screenName
            builder.labelsConfig = canvassParams.labelsConfig
            builder.userLabelsConfig = canvassParams.userLabelsConfig
            return builder.build()
        }
    }
}

/*
 * Maps RecyclerView view type numbers to creators that inflate a layout and wrap it in the
 * matching view holder. All creators are registered once, when the object is first used.
 * createViewHolder looks the creator up by view type and passes it the parent and the Glide
 * RequestManager. Each creator inflates with attachToRoot false, because RecyclerView attaches the
 * item view itself, and builds the holder with the parent's context where the holder takes one.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.widget.trendingtags.ui.view.holder.TrendingTagsViewHolder

/**
 * Factory class to create different view holders based on the view type
 */
internal object ViewHolderFactory {
    /**
     * Keyed by view type. Keys 0 to 11 are used, except 3.
     */
    private val creators = SparseArray<ViewHolderCreator<*>>()

    /**
     * Runs once, on first access of the object. A repeated key would throw here and make that
     * first access fail.
     */
    init {
        register(0, TextCommentCreator())
        register(1, LinkCommentCreator())
        register(2, ImageCommentCreator())
        register(4, UnpostedCommentCreator())
        register(5, TabLayoutCreator())
        register(6, UserProfileCreator())
        register(7, TrendingTagsCreator())
        register(8, SentimentsCreator())
        register(9, MessageBoardTopicCreator())
        register(10, ReplyCountCreator())
        register(11, SmartTopCreator())
    }

    /**
     * Rejects a second creator for the same view type, because SparseArray.put would otherwise
     * silently replace the first one.
     */
    private fun register(viewType: Int, creator: ViewHolderCreator<*>) {
        if (creators[viewType] != null) {
            throw IllegalStateException("View type is already registered!")
        }
        creators.put(viewType, creator)
    }

    /**
     * For example, viewType 5 finds TabLayoutCreator and returns a SortViewHolder. An unregistered
     * type such as 3 gets null from the SparseArray, and the call on that null throws a
     * NullPointerException.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, requestManager: RequestManager): RecyclerView.ViewHolder {
        return creators[viewType].createViewHolder(parent, requestManager)
    }

    /**
     * Declared covariant (out) so that a creator of any concrete holder can be stored as
     * ViewHolderCreator<*> and its result used as a RecyclerView.ViewHolder.
     */
    internal interface ViewHolderCreator<out VH : RecyclerView.ViewHolder> {
        fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): VH
    }

    private class TextCommentCreator : ViewHolderCreator<AbuseViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): AbuseViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_text_comment_layout_view, parent, false)
            return AbuseViewHolder(parent.context, view, requestManager)
        }
    }

    private class LinkCommentCreator : ViewHolderCreator<LinkViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): LinkViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_link_comment_layout_view, parent, false)
            return LinkViewHolder(parent.context, view, requestManager)
        }
    }

    private class ImageCommentCreator : ViewHolderCreator<ImageMessageViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): ImageMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_image_comment_layout_view, parent, false)
            return ImageMessageViewHolder(parent.context, view, requestManager)
        }
    }

    private class UnpostedCommentCreator : ViewHolderCreator<UnpostedCommentHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): UnpostedCommentHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_unposted_comment_view, parent, false)
            return UnpostedCommentHolder(parent.context, view, requestManager)
        }
    }

    /**
     * SortViewHolder takes no RequestManager, so the one passed in goes unused. The same holds for
     * the trending tags, sentiments and reply count creators.
     */
    private class TabLayoutCreator : ViewHolderCreator<SortViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): SortViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_tab_layout_row, parent, false)
            return SortViewHolder(parent.context, view)
        }
    }

    private class UserProfileCreator : ViewHolderCreator<UserHistoryViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): UserHistoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_user_profile_row, parent, false)
            return UserHistoryViewHolder(parent.context, view, requestManager)
        }
    }

    private class TrendingTagsCreator : ViewHolderCreator<TrendingTagsViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): TrendingTagsViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_trending_tags_view, parent, false)
            // This holder receives only the inflated view, not the context or the RequestManager.
            return TrendingTagsViewHolder(view)
        }
    }

    private class SentimentsCreator : ViewHolderCreator<SentimentViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): SentimentViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_sentiments_view, parent, false)
            return SentimentViewHolder(parent.context, view)
        }
    }

    private class MessageBoardTopicCreator : ViewHolderCreator<ReplyHeaderViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): ReplyHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.canvass_message_board_topic_view, parent, false)
            return ReplyHeaderViewHolder(parent.context, view, requestManager)
        }
    }

    private class ReplyCountCreator : ViewHolderCreator<ActionViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): ActionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_reply_count_view, parent, false)
            return ActionViewHolder(parent.context, view)
        }
    }

    private class SmartTopCreator : ViewHolderCreator<SmartTopViewHolder> {
        override fun createViewHolder(parent: ViewGroup, requestManager: RequestManager): SmartTopViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.canvass_smart_top, parent, false)
            return SmartTopViewHolder(parent.context, view, requestManager)
        }
    }
}

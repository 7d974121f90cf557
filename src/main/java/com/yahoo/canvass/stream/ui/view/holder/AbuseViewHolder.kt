/*
 * Binds a comment row and reuses the parent holder's binders for everything except the body. When
 * the message has a non-empty abuse reason, the body becomes a fixed abuse confirmation. The
 * smartTop flag decides during bind whether the bound colour is applied, and child views are found
 * through a per-id cache.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData

class AbuseViewHolder(context: Context, view: View, requestManager: RequestManager) :
    MessageViewHolder(context, view, requestManager) {

    /**
     * Starting as a plain message, not a smart top one, makes the first bind apply the container
     * background colour.
     */
    init {
        updateSmartTop(false)
    }

    /**
     * super.bind runs before the sub-binders, which then fill the row in a fixed order.
     */
    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)
        val messageObject = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val position = viewHolderBindData.position
        val containerColor = viewHolderBindData.color
        val presence = viewHolderBindData.messagePresence

        // A smart top message keeps its current background instead of the bound colour.
        if (!smartTop) {
            setContainerBackgroundColor(containerColor)
        }
        bindMetaInfo(messageObject, canvassParams)
        bindUserLabels(messageObject, canvassParams)
        bindVotes(messageObject)
        updateCommentTitle(messageObject, canvassParams)
        bindTypingIndicator(messageObject, presence)
        bindViewAllReplies(messageObject)
        bindClickListeners(messageObject, actionIconsClickedListener, position, canvassParams)
        setupCommentText()

        // TextUtils.isEmpty treats null like empty, so a missing reason falls through to the
        // normal comment text.
        if (!TextUtils.isEmpty(messageObject.abuseReason)) {
            (findViewCached(R.id.comment_text) as TextView).text =
                context.resources.getString(R.string.canvass_abuse_confirmation)
            findViewCached(R.id.comment_text)!!.visibility = View.VISIBLE
        } else {
            bindCommentText(messageObject, canvassParams, actionIconsClickedListener)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The cache is built lazily on first lookup. A null result is cached, but because it reads as
     * absent, that id is looked up again on every later call.
     */
    override fun findViewCached(id:Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = containerView?.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun updateSmartTop(isSmartTop: Boolean) {
        smartTop = isSmartTop
    }
}

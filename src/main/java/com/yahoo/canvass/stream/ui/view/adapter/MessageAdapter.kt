/*
 * Binds a list of messages to AbuseViewHolder rows that all use the smart-top text comment layout.
 * Each bind packs the message, its position, the shared listener and params, and a themed card
 * background into a ViewHolderBindData that is passed to the holder.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.yahoo.android.adapter.BaseListAdapter
import com.yahoo.canvass.R2
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.ui.view.holder.AbuseViewHolder
import com.yahoo.canvass.stream.utils.ThemeUtils

internal class MessageAdapter(private val context: Context) : BaseListAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * The config and the Glide request manager are obtained once at construction and shared by
     * every holder.
     */
    private val canvassConfig: CanvassConfig = StreamUiFactory.getInstance().getCanvassConfig()
    private val glideRequests: RequestManager = Glide.with(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AbuseViewHolder(
                parent.context,
                LayoutInflater.from(parent.context).inflate(R2.layout.canvass_smart_top_text_comment, parent, false),
                glideRequests)
    }

    /**
     * There is a single view type, so every row is inflated the same way.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each item must be a Message and each holder an AbuseViewHolder, or the casts throw.
        val messageViewHolder = holder as AbuseViewHolder
        messageViewHolder.updateSmartTop(true)

        val viewHolderBindData = ViewHolderBindData.Builder()
                .message(this[position] as Message)
                .actionIconsClickedListener(actionIconsListener)
                .position(position)
                .canvassParams(canvassParams)
                .backgroundColor(ThemeUtils.getCardBackgroundColor(canvassConfig, context))
                .build()
        messageViewHolder.bind(viewHolderBindData)
    }

    /**
     * Both lateinit properties must be set before the first bind; otherwise reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionIconsListener: MessageActions

    lateinit var canvassParams: CanvassParams
}

/*
 * Feeds a RecyclerView from a mutable list of FeedItem rows whose view type is the row's layout
 * resource id, with one holder class per type. Listeners are wired once when a holder is created,
 * while binding copies the current item's data into it; click handlers look the item up again by
 * adapter position at tap time. The nested drop list is updated by diffing its previous items
 * against the new ones, and its preload provider list is refreshed alongside. dropListHandler is
 * read at creation and glideRequestManager at bind, so each must be set before those steps to take
 * effect.
 */
package com.quatador.flamingo.home

import android.net.Uri
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.quatador.flamingo.R
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.drop.list.DropItem
import com.quatador.flamingo.drop.list.DropItemDiffCallback
import com.quatador.flamingo.drop.list.DropListAdapter
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.util.glide.GlideUtils
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal open class HomeFeedAdapter(
        private val showClickListener: ((Show) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * Read only in onCreateViewHolder, so setting it later does not reach drop-list holders that
     * already exist.
     */
    var dropListHandler: DropListAdapter.EventHandler? = null
    var glideRequestManager: ViewPreloadSizeProvider<String>? = null

    /**
     * Backs every position lookup; no method here calls a notify method when this list changes.
     */
    val items = ArrayList<FeedItem>()
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()

    /**
     * View type equals the item's layout id, so onCreateViewHolder and onBindViewHolder switch
     * directly on R.layout values.
     */
    override fun getItemViewType(position: Int) = getItem(position).getViewType()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.home_drop_list_item -> {
            DropListViewHolder.create(parent).also { viewHolder ->
                dropListHandler?.let {
                    (viewHolder.recyclerView.adapter as DropListAdapter).eventHandler = it
                }
            }
        }
        R.layout.home_show_list_item -> {
            ShowViewHolder.create(parent).apply {
                // Wrapped in DebouncedClickListener with 400, limiting how often repeated taps
                // reach the show listener.
                val itemClickListener = DebouncedClickListener(400) {
                    val listener = showClickListener ?: return@DebouncedClickListener
                    // adapterPosition is NO_POSITION while the holder is being removed or a data
                    // change is not yet laid out; such taps return instead of indexing items with
                    // -1.
                    val position = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return@DebouncedClickListener
                    // The holder was created for home_show_list_item, so its current item is
                    // expected to be a ShowFeedItem; any other type throws ClassCastException.
                    val item = getItem(position) as ShowFeedItem
                    listener.invoke(item.show)
                }
                itemView.setOnClickListener(itemClickListener)
            }
        }
        R.layout.home_show_placeholder_list_item -> {
            PlaceholderViewHolder.create(parent)
        }
        R.layout.home_eol_banner -> {
            EolBannerViewHolder.create(parent).apply {
                tapButton.setOnClickListener(DebouncedClickListener(400) { tapButton ->
                    val context = tapButton.context
                    // The resource URL is only the fallback handed to the config, which supplies
                    // the URL actually opened.
                    val defaultEOLUrlString = context.getString(R.string.yent_eol_url)
                    val moreDetailsUrl = flamingoYConfigParameters.getEolMoreDetailsUrl(defaultEOLUrlString)
                    CustomTabsIntent.Builder().enableUrlBarHiding()
                            .setShowTitle(false)
                            .build()
                            .launchUrl(context, Uri.parse(moreDetailsUrl))
                })
            }
        }
        else -> throw IllegalArgumentException("Unknown view type")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.home_drop_list_item -> {
                // Each view type maps to one FeedItem subtype, so a row whose type and class
                // disagree throws ClassCastException here.
                val listItem = getItem(position) as DropListListItem
                val viewHolder = holder as DropListViewHolder
                val newItems = listItem.data

                val adapter = viewHolder.recyclerView.adapter as DropListAdapter

                // Copied first because the diff must compare against the old contents, which the
                // clear below erases.
                val oldItems = ArrayList(adapter.items)
                val result = DiffUtil.calculateDiff(DropItemDiffCallback(oldItems, newItems))
                adapter.items.apply {
                    clear()
                    addAll(newItems)
                }
                // Dispatched after the swap so the nested adapter receives fine-grained inserts,
                // moves and changes that match its new items.
                result.dispatchUpdatesTo(adapter)

                // filterIsInstance keeps only DropItem entries, so a new list of three with one
                // other entry gives the preload provider two.
                viewHolder.preloadProvider.items.apply {
                    clear()
                    addAll(newItems.filterIsInstance<DropItem>())
                }
            }
            R.layout.home_show_list_item -> {
                val showItem = getItem(position) as ShowFeedItem
                val viewHolder = holder as ShowViewHolder

                val show = showItem.show
                viewHolder.titleView.text = show.title

                // A null cover URL skips the Glide request entirely.
                showItem.coverImageUrl?.let {
                    GlideUtils.with(holder.itemView.context)
                            .load(it)
                            .placeholder(R.color.grey_300)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(viewHolder.imageView)
                }

                // Only rows spanning two columns register their image view as the size reference
                // for preloading.
                if (showItem.spans == 2) {
                    glideRequestManager?.setView(viewHolder.imageView)
                }
            }
            R.layout.home_eol_banner -> {
                val bannerListItem = getItem(position) as EolBannerListItem
                val viewHolder = holder as EolBannerViewHolder
                val context = viewHolder.eolText.context
                val messageTemplate = context.getString(bannerListItem.messageRes)
                // The title comes from the holder's own config, which takes the template resolved
                // from messageRes.
                val message = viewHolder.flamingoYConfigParameters.getEolTitleText(messageTemplate)
                val buttonTemplate = context.getString(R.string.eol_banner_button_text)
                val buttonText = viewHolder.flamingoYConfigParameters.getEolButtonText(buttonTemplate)
                viewHolder.eolText.text = message
                viewHolder.tapButton.text = buttonText
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside items.
     */
    fun getItem(position: Int): FeedItem = items[position]
}

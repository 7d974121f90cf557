/*
 * Binds a stream item that carries a set of images to a card with a title, category label,
 * comments, a share button and a horizontal image gallery. bind casts the item to IContent and
 * fills the text views. It rebuilds the SlideshowAdapter and the cached image list only when the
 * item's uuid differs from the one bound last, so rebinding the same story keeps the gallery's
 * adapter. The content, galleryAdapter and slideshowImages fields are state shared between bind
 * and onGalleryItemClick, which packs them into a Bundle for the callback.
 */
package com.quatador.doubleplay.stream.view.card

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.R
import com.quatador.doubleplay.stream.SlideshowAdapter
import com.quatador.doubleplay.common.widget.HorizontalListView
import com.quatador.doubleplay.data.dataFetcher.model.common.Image
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.util.StringEscaper

class GalleryItemViewHolder(itemView: View, private val callback: BundleCallback?) :
    ContentCardViewHolder(itemView, callback) {
    private val titleView: TextView?
    private val shareView: ImageView?
    private val categoryView: TextView?
    private val containerView: View?
    private val galleryView: HorizontalListView?
    private var content: IContent? = null
    /**
     * Created in bind whenever the content changes. onGalleryItemClick reads its lastPosition with
     * !!, which holds once content is non-null, because content is only set after this adapter has
     * been created.
     */
    private var galleryAdapter: SlideshowAdapter? = null
    /**
     * Holds the same images as the adapter's URL list, in the same order. They are kept as Image
     * objects so they can be put into the click Bundle as a parcelable list.
     */
    private var slideshowImages: ArrayList<Image>? = null
    override fun bind(
        streamItem: Identifiable,
        position: Int,
        cardFlags: CardFlags?,
        streamClickTracker: StreamClickTracker?
    ) {
        super.bind(streamItem, position, cardFlags, streamClickTracker)
        val content = streamItem as IContent
        super.applyContentDescription(streamItem)
        val title = StringEscaper.escape(content.title())!!
        titleView?.text = title
        // The uuid check ignores case. A new item with uuid "ABC" after one with "abc" counts as
        // the same story, so the existing gallery is left alone and only the title and the steps
        // after this block are rebound.
        if (this.content == null || !this.content?.uuid().equals(content.uuid(), ignoreCase = true)) {
            galleryAdapter = SlideshowAdapter(
                context,
                R.id.dp_slide_show_card_gallery,
                content.articleId(),
                position,
                streamClickTracker
            )
            val adapter = galleryAdapter
            if (adapter != null) {
                galleryView?.setAdapter(adapter)
                val imageUrls = ArrayList<String>()
                val images = content.images()
                if (images != null) {
                    slideshowImages = ArrayList<Image>(images.size)
                    for (index in images.indices) {
                        // Each element must be an Image; any other type fails this cast and stops
                        // the bind.
                        val image = images[index] as Image
                        imageUrls.add(image.cardImageUrl)
                        slideshowImages!!.add(image)
                    }
                } else {
                    Log.d("GalleryItemViewHolder", "Content object returned no images to SlideShowView")
                    // A story without images gets an empty list rather than null, so the click
                    // Bundle carries an empty list for it.
                    slideshowImages = ArrayList<Image>()
                }
                adapter.setImageUrls(imageUrls)
            }
            galleryView?.setOnItemClickListener { _, view, itemPosition, _ ->
                onGalleryItemClick(view, itemPosition)
            }
        }
        bindSource(content)
        this.content = content
        containerView?.setOnClickListener(createClickListener(streamItem, 4))
        val hideCategory = cardFlags != null && cardFlags.hideCategory
        bindCategoryLabel(content.category(), categoryView, hideCategory)
        // If there is no configuration, the safe call yields null, which compares equal to null,
        // so comments are hidden.
        val hideComments =
            (cardFlags != null && cardFlags.hideComments) || DoublePlay.getConfig()
                ?.canvassConfiguration == null
        setupComments(content, hideComments)
        shareView?.setOnClickListener(createShareListener(content))
        galleryView?.tag = position
        titleView?.tag = position
        // Replaces the item click listener set above
        galleryView?.setOnItemClickListener(
            SlideshowClickListener(
                streamItem,
                callback,
                8,
                streamClickTracker
            )
        )
    }

    private fun onGalleryItemClick(view: View, position: Int) {
        val current = content
        if (current != null) {
            val data = Bundle()
            data.putString("SUMMARY", current.summary())
            data.putString("LINK", current.link())
            data.putString("TITLE", current.title())
            data.putString("UUID", current.uuid())
            data.putString("TYPE", current.type)
            // POSITION comes from the adapter's lastPosition rather than from the position
            // argument.
            data.putInt("POSITION", galleryAdapter!!.lastPosition)
            data.putParcelableArrayList("SLIDESHOW_ELEMENTS", slideshowImages)
            // Result code 8 is the same code that the SlideshowClickListener set at the end of
            // bind is given.
            callback?.onResult(8, data)
        }
    }

    companion object {}

    init {
        titleView = itemView.findViewById(R.id.dp_card_title)
        categoryView = itemView.findViewById(R.id.dp_card_category)
        shareView = itemView.findViewById(R.id.dp_card_share)
        containerView = itemView.findViewById(R.id.dp_card_container)
        galleryView = itemView.findViewById(R.id.dp_slide_show_card_gallery)
    }
}

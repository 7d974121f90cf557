/*
 * Binds a text story to a card that shows either its main image or, when there is no image URL,
 * its HTML summary, along with a title, category, comments and a share button. The image and
 * summary are reloaded only when the bound uuid changes. recycle clears content, so the next bind
 * after a recycle always reloads them. A recycled flag makes recycle run its cleanup once per
 * bind. Card flags can also force the summary to be shown after the image-or-summary choice has
 * been made.
 */
package com.quatador.doubleplay.stream.view.card

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.R
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.ImageViewDimensions
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.image.clear
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.StringEscaper

class SummaryCardViewHolder(itemView: View, listener: BundleCallback?) :
    ContentCardViewHolder(itemView, listener) {
    private val titleView: TextView?
    private val summaryView: TextView?
    private val categoryView: TextView?
    private val imageView: ImageView?
    private val shareView: ImageView?
    private val containerView: View?
    private var content: IContent? = null
    /**
     * Set by recycle and cleared near the end of each bind.
     */
    private var recycled = false
    fun bind(
        streamItem: Identifiable,
        position: Int,
        flags: CardFlags?,
        streamClickTracker: StreamClickTracker?,
        imageViewDimensions: ImageViewDimensions?
    ) {
        super.bind(streamItem, position, flags, streamClickTracker)
        val content = streamItem as IContent
        super.applyContentDescription(streamItem)
        val title = StringEscaper.escape(content.title())!!
        titleView?.text = title
        if (this.content == null || !this.content?.uuid().equals(content.uuid(), ignoreCase = true)) {
            content.uuid()
            // Starts as an empty string, so a story with no main image falls through to the
            // summary branch.
            var url: String? = ""
            // Puts the default background color into the view first, so the previous card's
            // picture is replaced before the new load starts.
            imageView?.setImageDrawable(context.resources.getDrawable(R.color.stream_image_default_background_color))
            val mainImage = content.mainImage()
            if (mainImage != null) {
                // Square image views take the thumbnail URL and other views take the card image
                // URL. Either URL may still be empty, which also leads to the summary branch.
                url =
                    if (imageViewDimensions != null && imageViewDimensions.isSquareImage) mainImage.thumbnailUrl else mainImage.cardImageUrl
            }
            // Without an image URL the summary text is shown in place of the image
            if (!android.text.TextUtils.isEmpty(url)) {
                summaryView?.visibility = View.GONE
                if (imageView != null) {
                    imageView.visibility = View.VISIBLE
                    // The rounding radius defaults to 0 when no dimensions are given.
                    loadImg(
                        imageView,
                        url,
                        DiskCacheStrategy.RESOURCE,
                        false,
                        if (imageViewDimensions != null) imageViewDimensions.roundingRadius else 0,
                        null
                    )
                }
            } else {
                if (imageView != null) {
                    clear(imageView)
                    imageView.visibility = View.GONE
                }
                if (summaryView != null) {
                    summaryView.visibility = View.VISIBLE
                    var text: CharSequence? = content.summary()
                    // A null or empty summary is assigned unparsed. Otherwise it is parsed as
                    // HTML, with FROM_HTML_MODE_COMPACT on API 24 and higher, where that flag
                    // exists, and with the one-argument form below that level.
                    if (!android.text.TextUtils.isEmpty(content.summary())) {
                        text = if (Build.VERSION.SDK_INT >= 24) {
                            Html.fromHtml(content.summary(), Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(content.summary())
                        }
                    }
                    summaryView.text = text
                }
            }
            // The source is rebound only when the content changes, unlike the category, comments
            // and share listener, which are set on every bind.
            bindSource(content)
        }
        this.content = content
        recycled = false
        // Comes out false only when flags are present and do not hide the summary. In that case the
        // block at the end shows the summary even if an image is also visible.
        val hideSummary = flags == null || flags.hideSummary
        val hideCategory = flags != null && flags.hideCategory
        bindCategoryLabel(content.category(), categoryView, hideCategory)
        containerView?.setOnClickListener(createClickListener(streamItem, 4))
        val hideComments =
            (flags != null && flags.hideComments) || DoublePlay.getConfig()
                ?.canvassConfiguration == null
        setupComments(content, hideComments)
        shareView?.setOnClickListener(createShareListener(content))
        titleView?.tag = position
        summaryView?.tag = position
        // Uses the same HTML handling as the summary branch above.
        if (!hideSummary) {
            summaryView?.visibility = View.VISIBLE
            var text: CharSequence? = content.summary()
            if (!android.text.TextUtils.isEmpty(
                    content.summary()
                )
            ) {
                text = if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(content.summary(), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(content.summary())
                }
            }
            summaryView?.text = text
        }
    }

    override fun recycle() {
        // The flag is cleared on bind, so only the first recycle call after each bind has any
        // effect.
        if (!recycled) {
            recycled = true
            // Clearing content makes the next bind treat even the same uuid as new content and
            // reload the image.
            content = null
            super.recycle()
            shareView?.setOnClickListener(null)
            if (imageView != null) {
                clear(imageView)
            }
        }
    }

    init {
        titleView = itemView.findViewById(R.id.dp_card_title)
        categoryView = itemView.findViewById(R.id.dp_card_category)
        summaryView = itemView.findViewById(R.id.dp_story_card_summary)
        shareView = itemView.findViewById(R.id.dp_card_share)
        imageView = itemView.findViewById(R.id.dp_card_image)
        containerView = itemView.findViewById(R.id.dp_card_container)
    }
}

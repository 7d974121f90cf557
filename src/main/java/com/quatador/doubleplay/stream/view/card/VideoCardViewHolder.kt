/*
 * Binds a video story to a card whose playback container is handed to a StreamAutoPlayManager,
 * together with the title, category, source, published time, comments and a share listener. bind
 * returns early when the uuid matches the content already bound, so all listeners, tags and player
 * setup stay as they were; recycle clears content so the next bind does the full setup. Player
 * options are gathered in an InputOptions builder from the story and the global configuration. A
 * tap on the card either goes through the base click listener or, when the configuration asks for
 * it, pushes the managed player into a lightbox.
 */
package com.quatador.doubleplay.stream.view.card

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.R
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.util.ViewUtils2
import com.quatador.doubleplay.ui.common.util.StringEscaper
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.api.data.InstrumentationParams
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxListPresentation

class VideoCardViewHolder(
    itemView: View, listener: BundleCallback?,
    autoPlayManager: StreamAutoPlayManager?
) :
    ContentCardViewHolder(itemView, listener) {
    private val titleView: TextView?
    private val categoryView: TextView?
    private val playbackContainer: FrameLayout?
    private val autoPlayManager: StreamAutoPlayManager?
    private val shareView: ImageView?
    private val containerView: View?
    private var content: IContent? = null
    override fun bind(
        streamItem: Identifiable,
        position: Int,
        flags: CardFlags?,
        streamClickTracker: StreamClickTracker?
    ) {
        super.bind(streamItem, position, flags, streamClickTracker)
        val content = streamItem as IContent
        // The comparison ignores case, as in the other cards. A match skips everything below,
        // including the title tag, click listeners and player setup.
        if (this.content != null && this.content?.uuid().equals(content.uuid(), ignoreCase = true)) {
            // Same content is already bound
            return
        }
        bindPublishedTime(content)
        // Set before the rest of the setup, so a repeat bind of the same uuid returns at the check
        // above.
        this.content = content
        val title = StringEscaper.escape(content.title())!!
        if (DoublePlay.getConfig().openVideosInLightBox) {
            containerView?.setOnClickListener(LightboxClickListener(streamItem))
        } else {
            containerView?.setOnClickListener(createClickListener(streamItem, 4))
        }
        if (titleView != null) {
            titleView.text = title
            titleView.tag = position
        }
        val inputOptionBuilder: InputOptions.Builder = InputOptions.builder()
        val videoId: String? = content.videoUuid()
        val mainImage = content.mainImage()
        // Without a main image or card image URL, no poster URL is passed to the builder.
        val posterImageUrl: String? = mainImage?.cardImageUrl
        if (posterImageUrl != null) {
            inputOptionBuilder.posterUrl(posterImageUrl)
        }
        // videoUuid may be null; it is passed to the builder as is.
        inputOptionBuilder.videoUUid(videoId)
            .experienceName("feed-content")
        // The aspect ratio is derived from the screen together with the configured video aspect
        // ratio.
        inputOptionBuilder.aspectRatio(
            ViewUtils2.getScreenAspectRatio(
                context,
                DoublePlay.getConfig().videoConfiguration.aspectRatio
            )
        )
        inputOptionBuilder.repeatMode(true)
        inputOptionBuilder.imageScaleType(ImageView.ScaleType.CENTER_CROP)
        inputOptionBuilder.videoScaleType(ImageView.ScaleType.CENTER_CROP)
        // Only NCPStreamItem content with a raw content object and a video request id gets
        // instrumentation params carrying that id.
        if (content is NCPStreamItem) {
            val rawContent = content.content
            if (rawContent != null) {
                val videoRequestId = rawContent.videoRequestId
                if (videoRequestId != null) {
                    inputOptionBuilder.instrumentationParamOptions(
                        InstrumentationParams.builder()
                            .requestId(videoRequestId)
                            .build()
                    )
                }
            }
        }
        // Without a playback container, the manager is neither given the autoplay preference nor
        // asked to manage a presentation.
        if (playbackContainer != null) {
            autoPlayManager?.setAutoplayNetworkPreference(
                DoublePlay.getConfig().videoConfiguration
                    .videoAutoplay
            )
            autoPlayManager?.startManagingPresentation(
                    playbackContainer,
                    inputOptionBuilder.build()
                )
        }
        bindSource(content)
        val hideCategory = flags != null && flags.hideCategory
        bindCategoryLabel(content.category(), categoryView, hideCategory)
        // Comments are hidden when the flags ask for it or when the configuration has no canvass
        // configuration.
        setupComments(
            content,
            (flags != null && flags.hideComments) || DoublePlay.getConfig()
                .canvassConfiguration == null
        )
        shareView?.setOnClickListener(createShareListener(content))
    }

    override fun recycle() {
        // Dropping the click listener and content means a later bind rebuilds both, since the uuid
        // check can no longer match.
        containerView?.setOnClickListener(null)
        content = null
        super.recycle()
    }

    /**
     * The video label, formatted with the separator, always comes first. The base description is
     * appended only if it is not empty.
     */
    override fun buildContentDescription(content: IContent?): String {
        val builder = StringBuilder()
        builder.append(
            context.getString(
                R.string.dpsdk_card_format_content_descr,
                context.getString(R.string.dpsdk_video_desc),
                separator
            )
        )
        val common = super.buildContentDescription(content)
        if (!android.text.TextUtils.isEmpty(common)) {
            builder.append(common)
        }
        return builder.toString()
    }

    // Opens the managed video player in a lightbox when the card is tapped
    private inner class LightboxClickListener(private val streamItem: Identifiable?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // If the manager has no presentation for the container, the tap does nothing: no click
            // is tracked and no lightbox opens.
            val presentation = autoPlayManager?.presentationFor(playbackContainer)
            if (presentation != null) {
                val tracker = delegate
                if (tracker != null) {
                    // The item must be a non-null IContent here, or the cast throws.
                    val articleId = (streamItem as IContent).articleId()
                    // Uses the holder's current position with the label "hdln". Tracking only
                    // happens when the base class supplies a delegate.
                    tracker.trackClick(
                        position,
                        articleId,
                        ArticleOpener.getContentTypeLabel(streamItem.type),
                        streamItem.type,
                        "hdln"
                    )
                }
                // Passes the card's current player to a new LightboxListPresentation created with
                // "lightbox" and "related-videos".
                LightboxListPresentation(
                    context,
                    true,
                    "lightbox",
                    "related-videos"
                ).push(presentation.player)
            }
        }
    }

    init {
        this.autoPlayManager = autoPlayManager
        shareView = itemView.findViewById(R.id.dp_card_share)
        titleView = itemView.findViewById(R.id.dp_card_title)
        categoryView = itemView.findViewById(R.id.dp_card_category)
        playbackContainer = itemView.findViewById(R.id.dp_video_card_playback_container)
        containerView = itemView.findViewById(R.id.dp_card_container)
    }
}

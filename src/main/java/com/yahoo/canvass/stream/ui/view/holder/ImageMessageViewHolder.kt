/*
 * Shows a message whose content is an image inside a recycled stream row. The constructor works
 * out how wide an image may be, and bind fills the shared comment views, then picks one image
 * resolution and loads it through Glide. Tap and load callbacks come back in through
 * openFullScreenImage and showAttribution. Those callbacks read imageDetail, imageUrl and
 * mimeType, which bind writes, so they act on whatever the latest bind left. GIFs get a load
 * listener that reveals attribution once the animated drawable arrives, while other images load
 * without one.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Details
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.activity.FullScreenImageActivity
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassConfig
import com.yahoo.canvass.stream.utils.DisplayImage
import com.yahoo.canvass.stream.utils.ImageUtils2
import com.yahoo.canvass.stream.utils.LayoutUtils
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.PlaceholderDrawables
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import java.net.MalformedURLException
import java.net.URL

internal class ImageMessageViewHolder(context: Context, view: View,
                                      requestManager: RequestManager) : MessageViewHolder(context, view, requestManager) {

    /**
     * sizeOverride on this helper holds the comments author image size, and -1 means it has not
     * been read from resources yet.
     */
    private val sizeCache: LayoutUtils = StreamUiFactory.getInstance().getUtils()
    /**
     * Detail of the first image picked by bind, which ImageLoadListener dereferences with !!. It
     * must therefore be set before the GIF load that uses that listener starts, and bind sets it
     * first.
     */
    internal var imageDetail: ImageMessageDetail? = null
    /**
     * Both fields are reset to empty at each bind and filled only when a usable resolution is
     * found. The load listener and openFullScreenImage read them.
     */
    internal var mimeType: String = ""
    private var imageUrl: String = ""

    /**
     * Listener handed only to GIF loads; a new one is created on each bind and the reference is
     * dropped in clearAnimation.
     */
    private var imageLoadListener : RequestListener<Drawable>? = null

    init {
        // Width left for an image is the screen width minus the comment margin on both sides,
        // minus the author image and the input margin. For example, 1080 - 2×32 - 96 - 16 = 904
        // px, which is then given to ImageUtils2 as the maximum image width.
        val commentPadding = Math.round(context.resources.getDimension(R.dimen.canvass_comments_margin))
        val screenWidth = sizeCache.getDisplayMetrics(context).widthPixels
        var authorImageSize: Int
        when (CanvassConfig.screenName) {
            ScreenName.COMMENTS -> {
                // On the comments screen the author image size is read from resources once and
                // then reused from sizeOverride. Every other screen reads the replies size each
                // time.
                if (sizeCache.sizeOverride == -1) {
                    sizeCache.sizeOverride = Math.round(context.resources.getDimension(R.dimen.canvass_comments_author_image_size))
                }
                authorImageSize = sizeCache.sizeOverride
            }
            else -> {
                authorImageSize = Math.round(context.resources.getDimension(R.dimen.canvass_replies_author_image_size))
            }
        }

        val inputMargin = Math.round(context.resources.getDimension(R.dimen.canvass_input_margin))
        val usableWidth = screenWidth - commentPadding * 2 - authorImageSize - inputMargin
        ImageUtils2.setMaxWidth(usableWidth)
    }

    /**
     * The base bindings run first, so text, votes, labels and click listeners are set even when
     * the image part below returns early.
     */
    override fun bind(data: ViewHolderBindData) {
        super.bind(data)

        val message = data.message
        val canvassParams = data.canvassParams
        val actionIconsClickedListener = data.actionIconsClickedListener
        val position = data.position
        val messagePresence = data.messagePresence

        setContainerBackgroundColor(data.color)
        super.bindMetaInfo(message, canvassParams)
        super.bindUserLabels(message, canvassParams)
        super.bindVotes(message)
        super.updateCommentTitle(message, canvassParams)
        super.bindTypingIndicator(message, messagePresence)
        super.bindViewAllReplies(message)
        super.bindClickListeners(message, actionIconsClickedListener, position, canvassParams)
        super.setupCommentText()

        // if we have abuse reason, set the replaced via server abuse confirmation string
        if (!TextUtils.isEmpty(message.getAbuseReason())) {
            // Clearing the drawable and hiding the image and attribution matters here because a
            // recycled row may still hold another message's image.
            containerView.findViewById<TextView>(R.id.comment_text).text = context.resources.getString(R.string.canvass_abuse_confirmation)
            containerView.findViewById<TextView>(R.id.comment_text).visibility = View.VISIBLE
            containerView.findViewById<ImageView>(R.id.image_message).setImageDrawable(null)
            containerView.findViewById<ImageView>(R.id.image_message).visibility = View.GONE
            setAttributionVisibility(View.GONE)
            return
        }

        // Clear any drawable and description left from a previous message before loading, since
        // holders are reused.
        containerView.findViewById<ImageView>(R.id.image_message).visibility = View.VISIBLE
        containerView.findViewById<ImageView>(R.id.image_message).setImageDrawable(null)
        containerView.findViewById<ImageView>(R.id.image_message).contentDescription = null
        // Both listeners are created fresh on each bind and point back at this holder.
        imageLoadListener = ImageLoadListener(this)
        containerView.findViewById<ImageView>(R.id.image_message).setOnClickListener(ImageClickListener(this))

        this.message = message
        this.position = position
        // Reset so a message without a usable image leaves no stale URL or MIME type for the tap
        // handler or the load listener.
        imageUrl = ""
        mimeType = ""

        // populate image
        val details: Details? = message.getDetails()

        if (details != null) {
            val imageView = containerView.findViewById<ImageView>(R.id.image_message)

            imageView.setImageDrawable(null)

            // Comment text is bound only when the message has details.
            super.bindCommentText(message, canvassParams, actionIconsClickedListener)

            val imageMessageDetailsList: MutableList<ImageMessageDetail?>? = details.imageMessageDetails
            if (imageMessageDetailsList != null && !imageMessageDetailsList.isEmpty()) {
                // Only the first image detail is shown, and a null first entry ends binding here.
                val detail = imageMessageDetailsList[0] ?: return

                val image = detail.imageMessageDetailsImage
                // If binding continues past the image null check, the INVISIBLE call further down
                // replaces this GONE.
                if (detail.attribution == null) {
                    setAttributionVisibility(View.GONE)
                }
                if (image == null) {
                    return
                }

                var imageResList: MutableList<ImageMessageResolution> = mutableListOf()

                // Prefer the server's list of resolutions. Otherwise, wrap the single top-level
                // URL, MIME type and size in a one-entry list. With neither, the list stays empty
                // and nothing is loaded.
                if (image.imageMessageResolutions.isNotEmpty()) {
                    imageResList = image.imageMessageResolutions
                } else if (!TextUtils.isEmpty(image.url)) {
                    val imageRes = ImageMessageResolution()
                    imageRes.url = image.url
                    imageRes.mimeType = image.mimeType
                    imageRes.height = image.height
                    imageRes.width = image.width
                    imageResList.add(imageRes)
                }

                var displayImage: DisplayImage? = null

                // ImageUtils2 chooses one resolution, given the canvass_max_image_height
                // dimension.
                if (imageResList.isNotEmpty()) {
                    displayImage = ImageUtils2.pickBestImage(imageResList,
                            context,
                            R.dimen.canvass_max_image_height)
                }

                // Attribution stays hidden but keeps its space until a GIF finishes loading and
                // showAttribution makes it visible.
                setAttributionVisibility(View.INVISIBLE)

                // If the picked image has a zero or negative size, it is not loaded, and the image
                // view stays empty but visible.
                if (displayImage != null && displayImage.width > 0 && displayImage.height > 0) {

                    imageDetail = detail
                    // Starts a separate preload of the URL through the same RequestManager ahead
                    // of the sized load below.
                    requestManager.load(displayImage.url).preload()

                    // The view gets the picked dimensions up front, so the row has its final
                    // height before the pixels arrive.
                    LayoutUtils.setViewSize(imageView, displayImage.width, displayImage.height)

                    imageUrl = displayImage.url ?: ""
                    mimeType = displayImage.mimeType ?: ""

                    // DATA keeps the downloaded source bytes in Glide's disk cache rather than the
                    // transformed results.
                    val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)

                    when (mimeType) {
                        "image/gif" -> {
                            options.placeholder(null as Drawable?).error(R.color.canvass_image_default_background_color)
                            GlideImageLoader(requestManager).loadUrl(imageUrl, imageView, options, imageLoadListener)
                            // The content description uses the GIF format string with an empty
                            // argument.
                            imageView.contentDescription = context.resources.getString(R.string.canvass_gif_image, "")
                        }
                        else -> {
                            // Other images get the default background placeholder, skip the memory
                            // cache, are decoded at the picked size and have no listener, so
                            // attribution is never revealed for them.
                            options.placeholder(PlaceholderDrawables.getDefaultBackground(context)).skipMemoryCache(true)
                                    .override(displayImage.width, displayImage.height)
                            GlideImageLoader(requestManager).loadUrl(displayImage.url, imageView, options, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops this holder's reference to the load listener, and the next bind creates a fresh one.
     */
    override fun clearAnimation() {
        super.clearAnimation()
        // Clear Image Load Listener
        imageLoadListener = null
    }
    /**
     * The gradient, site icon and site name always change visibility together.
     */
    private fun setAttributionVisibility(visibility: Int) {
        containerView.findViewById<View>(R.id.attribution_gradient).visibility = visibility
        containerView.findViewById<ImageView>(R.id.attribution_source_site).visibility = visibility
        containerView.findViewById<TextView>(R.id.attribution_source_name).visibility = visibility
    }

    /**
     * Called by ImageLoadListener after a GIF is ready. Only an attribution with a non-empty name
     * makes the three views visible and fills the name text and its content description from
     * format strings. Otherwise the views stay as bind left them.
     */
    internal fun showAttribution(imageDetail: ImageMessageDetail) {
        val attribution = imageDetail.attribution

        if (attribution != null) {
            val name = attribution.name
            if (!TextUtils.isEmpty(name)) {

                setAttributionVisibility(View.VISIBLE)
                containerView.findViewById<TextView>(R.id.attribution_source_name).text = context.resources.getString(R.string.canvass_attribution_name, name)
                containerView.findViewById<TextView>(R.id.attribution_source_name).contentDescription = context.resources.getString(R.string.canvass_attribution_name_tumblr, name)
            }
        }
    }

    /**
     * Reached through ImageClickListener, so a tap that comes within the debounce interval of the
     * previous one never gets here.
     */
    internal fun openFullScreenImage() {
        // Send Analytics
        when (CanvassConfig.screenName) {
            // The user history screen builds comment params, any other non-null screen builds
            // section params, and a null screen tracks nothing. The full-screen activity opens in
            // every case.
            ScreenName.USER_HISTORY -> {
                val userParams = Analytics.buildCommentParams(
                        MessageUtils.getScoreAlgorithm(this.message), 0,
                        "cmmt_img", "image")
                val userHistoryEventParams: MutableMap<String, Any?> =
                        Analytics.addMessageParams(message, userParams, position)
                userHistoryEventParams.put("animated_gif",
                        TextUtils.equals(mimeType, "image/gif"))
                // The image URL's host and path go into the event as tar and tar_uri. If imageUrl
                // cannot be parsed, only the stack trace is printed and the event is still sent
                // without them.
                try {
                    val url = URL(imageUrl)
                    userHistoryEventParams.put("tar", url.host)
                    userHistoryEventParams.put("tar_uri", url.path)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

                Analytics.trackEvent("canvass_user_history_image_tap", true,
                        com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, userHistoryEventParams)
            }
            null -> {
                // no screen name, nothing is tracked
            }
            else -> {
                val params = Analytics.buildSectionParams(0,
                        MessageUtils.getScoreAlgorithm(this.message),
                        "cmmt_img",
                        "image")

                val eventParams: MutableMap<String, Any?> = Analytics.addMessageParams(message, params, position)
                eventParams.put("animated_gif",
                        TextUtils.equals(mimeType, "image/gif"))
                // Same URL handling as the user history branch: parse failures are printed and the
                // event still goes out.
                try {
                    val url = URL(imageUrl)
                    eventParams.put("tar", url.host)
                    eventParams.put("tar_uri", url.path)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

                Analytics.trackEvent("canvass_stream_image_tap", true,
                        com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.TAP, eventParams)
            }
        }

        // The viewer gets the URL and MIME type this row loaded, passed as the key_image_url and
        // key_mime_type extras.
        val imageIntent = Intent(context, FullScreenImageActivity::class.java)
        imageIntent.putExtra("key_image_url", imageUrl)
        imageIntent.putExtra("key_mime_type", mimeType)
        context.startActivity(imageIntent)
    }

}

/*
 * Binds a link-preview message row. The shared MessageViewHolder steps run first, and then the row
 * either shows the abuse confirmation with the whole link block hidden, or fills the link URL,
 * caption and cover image from the first linkMessageDetail. Rows are reused, so each bind resets
 * the link views and linkUrl before any early return for missing details. The cover image loads
 * through GlideImageLoader, whose listener toggles the image's visibility. A debounced tap on the
 * link area goes to onClick, which reports the tap through LinkUtils.trackLinkTap.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.ui.view.actions.DebouncedClickListener
import com.yahoo.canvass.stream.utils.LinkUtils
import com.yahoo.canvass.stream.utils.PlaceholderDrawables
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader

internal class LinkViewHolder constructor(context: Context, override val containerView: View, requestManager: RequestManager) :
    MessageViewHolder(context, containerView, requestManager), View.OnClickListener {
    /**
     * Reset on each bind and read by onClick. It is set from the bound link when its URL is
     * non-empty.
     */
    private var linkUrl: String = ""

    override fun bind(viewHolderBindData: ViewHolderBindData) {

        super.bind(viewHolderBindData)
        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val position = viewHolderBindData.position
        val color = viewHolderBindData.color
        val messagePresence = viewHolderBindData.messagePresence
        super.setContainerBackgroundColor(color)
        super.bindMetaInfo(message, canvassParams)
        super.bindUserLabels(message, canvassParams)
        super.bindVotes(message)
        super.updateCommentTitle(message, canvassParams)
        super.bindTypingIndicator(message,messagePresence)
        super.bindViewAllReplies(message)
        super.bindClickListeners(message, actionIconsClickedListener, position, canvassParams)
        super.setupCommentText()
        // A non-empty abuseReason replaces the comment with canvass_abuse_confirmation and hides
        // the image, URL, caption and clickable link area. The drawable is cleared so a previous
        // row's picture cannot linger.
        if (!TextUtils.isEmpty(message.abuseReason)) {
            containerView.findViewById<TextView>(R.id.comment_text).text = context.resources.getString(R.string.canvass_abuse_confirmation)
            containerView.findViewById<TextView>(R.id.comment_text).visibility = View.VISIBLE

            containerView.findViewById<ImageView>(R.id.link_image).setImageDrawable(null)
            containerView.findViewById<ImageView>(R.id.link_image).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.link_url).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.link_caption).visibility = View.GONE
            containerView.findViewById<View>(R.id.link_background_selector).visibility = View.GONE
        } else {
            // Reset every link view to its empty default before reading details, because the early
            // returns below would otherwise leave the previous message's URL, caption, image or
            // click listener on a reused row.
            containerView.findViewById<ImageView>(R.id.link_image).setImageDrawable(null)
            containerView.findViewById<ImageView>(R.id.link_image).visibility = View.VISIBLE
            linkUrl = ""
            containerView.findViewById<TextView>(R.id.link_url).setText(linkUrl)
            containerView.findViewById<TextView>(R.id.link_url).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.link_caption).text = ""
            containerView.findViewById<TextView>(R.id.link_caption).visibility = View.VISIBLE
            containerView.findViewById<View>(R.id.link_background_selector).setOnClickListener(null)
            containerView.findViewById<View>(R.id.link_background_selector).visibility = View.VISIBLE
            // message and position are kept on the holder so onClick can report them later.
            this.message = message
            this.position = position
            super.bindCommentText(message, canvassParams, actionIconsClickedListener)
            // Missing details, an empty linkMessageDetails list or a null first entry end the bind
            // here, leaving the empty link block visible with no click listener on
            // link_background_selector.
            val details = message.details ?: return
            val linkMessageDetails = details.linkMessageDetails
            if (linkMessageDetails == null || linkMessageDetails.isEmpty()) {
                return
            }

            val linkMessageDetail = linkMessageDetails[0] ?: return

            // linkUrl and the link_url text stay empty unless the detail's url is non-empty.
            if (!TextUtils.isEmpty(linkMessageDetail.url)) {
                linkUrl = linkMessageDetail.url
                containerView.findViewById<TextView>(R.id.link_url).setText(linkUrl)
            }

            // The caption falls back from title to description; with neither it is hidden, and
            // onClick then reads the empty caption text.
            if (!TextUtils.isEmpty(linkMessageDetail.title)) {
                containerView.findViewById<TextView>(R.id.link_caption).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.link_caption).text = linkMessageDetail.title
            } else if (!TextUtils.isEmpty(linkMessageDetail.description)) {
                containerView.findViewById<TextView>(R.id.link_caption).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.link_caption).text = linkMessageDetail.description
            } else {
                containerView.findViewById<TextView>(R.id.link_caption).visibility = View.GONE
            }

            val coverImages = linkMessageDetail.coverImages
            // The image shows only when the first cover image exists and has a non-empty url;
            // otherwise both else branches clear the drawable and hide the view.
            if (coverImages != null && !coverImages.isEmpty()) {
                val coverImage = coverImages[0]
                if (coverImage != null && !TextUtils.isEmpty(coverImages[0]?.url)) {
                    // The view shows the default placeholder background until the load finishes,
                    // and DiskCacheStrategy.RESOURCE caches the decoded result rather than the
                    // source data.
                    val options = RequestOptions().
                        placeholder(PlaceholderDrawables.getDefaultBackground(context)).
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    // Both callbacks only set visibility and return false, so Glide still delivers
                    // the image or the error to the target as usual.
                    val requestListener = object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: com.bumptech.glide.load.DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            containerView.findViewById<ImageView>(R.id.link_image).visibility = View.VISIBLE
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load hides the image view so that no empty image block
                            // remains.
                            containerView.findViewById<ImageView>(R.id.link_image).visibility = View.GONE
                            return false
                        }
                    }
                    GlideImageLoader(requestManager).loadUrl(
                        coverImage.url, containerView.findViewById(R.id.link_image), options, requestListener
                    )
                } else {
                    containerView.findViewById<ImageView>(R.id.link_image).setImageDrawable(null)
                    containerView.findViewById<ImageView>(R.id.link_image).visibility = View.GONE
                }
            } else {
                containerView.findViewById<ImageView>(R.id.link_image).setImageDrawable(null)
                containerView.findViewById<ImageView>(R.id.link_image).visibility = View.GONE
            }
            // The link area's listener is attached only after a full bind, so taps on rows that
            // returned early do nothing; the debounced wrapper forwards to onClick.
            containerView.findViewById<View>(R.id.link_background_selector).setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    this@LinkViewHolder.onClick(view)
                }
            })
        }
    }

    /**
     * Reads the caption text as it is displayed and the linkUrl from the latest bind, so both
     * reflect the message last bound to this row.
     */
    override fun onClick(v: View) {
        val message = message
        LinkUtils.trackLinkTap(message, containerView.findViewById<TextView>(R.id.link_caption).text.toString(), position, linkUrl, context)
    }
}

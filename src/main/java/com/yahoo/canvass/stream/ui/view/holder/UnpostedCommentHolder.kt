/*
 * Binds a list row for a comment that is still being posted or deleted, or whose post or delete
 * failed. The constructor applies theme colors once, and each bind fills in the meta info, the
 * comment text, a link preview and an attached image, first from the message details and then from
 * its post details, which overwrite the same views. The row then shows either a mask, a progress
 * bar and a "posting" or "deleting" label, or, in error state, two buttons. Their listeners call
 * back into MessageActions, or clear the deleting flag and ask the adapter to rebind the row.
 * clearAnimation detaches those listeners.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.text.TextUtils
import android.text.TextUtils.isEmpty
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.actions.MessageActions
import com.yahoo.canvass.stream.utils.PlaceholderDrawables
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import kotlinx.android.synthetic.main.canvass_unposted_comment_item.*

class UnpostedCommentHolder(context: Context, view: View, requestManager: RequestManager) :
    MessageViewHolder(context, view, requestManager) {

    // Runs once per holder, so these theme colors stay across rebinds. Bind never changes the text
    // colors, so every row bound into this holder keeps them.
    init {
        val canvassConfig = StreamUiFactory.getInstance().getCanvassConfig()
        unposted_comment_container.setBackgroundColor(
            ThemeUtils.getCardBackgroundColor(
                canvassConfig,
                context
            )
        )
        val textColor = ThemeUtils.getTextColor(canvassConfig, context)
        val creationTimeColor = ThemeUtils.getCreationTimeColor(canvassConfig, context)

        author_name.setTextColor(textColor)
        comment_text.setTextColor(textColor)
        created_time.setTextColor(creationTimeColor)
    }

    // The order matters: details are applied first and post details second, so a post detail of
    // type LINK or IMAGE wins over the first link or image entry in the message details.
    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)
        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val listener = viewHolderBindData.actionIconsClickedListener
        // The per-row color comes from the bind data and is applied on every bind. The card
        // background set in init is applied only once.
        super.setContainerBackgroundColor(viewHolderBindData.color)

        this.bindMetaInfo(message, canvassParams)

        val details = message.details
        val postDetails = message.postDetails

        this.bindCommentText(message, canvassParams, listener)

        // Shared by every non-GIF load in this bind. Each load shows the default placeholder,
        // keeps the resource in the disk cache and skips the memory cache. GIF loads below are
        // passed no options at all.
        val requestOptions = RequestOptions()
            .placeholder(PlaceholderDrawables.getDefaultBackground(context))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(true)

        // The run branch only handles a null details value, because this let block ends in an
        // if/else and so never yields null.
        details?.let {
            val linkMessageDetails = details.linkMessageDetails
            if (linkMessageDetails.isNotEmpty()) {
                // Only the first link entry is shown. Any further entries are ignored.
                val linkMessageDetail = linkMessageDetails[0]
                // The title wins over the description. For example, an empty title with the
                // description "News" shows "News", and if both are empty the caption is hidden.
                if (!isEmpty(linkMessageDetail.title)) {
                    link_caption.visibility = View.VISIBLE
                    link_caption.text = linkMessageDetail.title
                } else if (!isEmpty(linkMessageDetail.description)) {
                    link_caption.visibility = View.VISIBLE
                    link_caption.text = linkMessageDetail.description
                } else {
                    link_caption.visibility = View.GONE
                }
                // The URL alone decides whether the whole link container is shown. A caption or
                // image on its own stays inside a hidden container when the URL is empty.
                val url = linkMessageDetail.url
                if (!isEmpty(url)) {
                    link_container.visibility = View.VISIBLE
                    link_url.visibility = View.VISIBLE
                    link_url.text = url
                } else {
                    link_container.visibility = View.GONE
                    link_url.visibility = View.GONE
                }
                // Only the first cover image is loaded. A null list, an empty list or an empty URL
                // clears the drawable before hiding the view, so an image from a recycled row
                // can't show through.
                val coverImages = linkMessageDetail.coverImages
                if (coverImages != null && coverImages.isNotEmpty()) {
                    val coverImage = coverImages[0]
                    val imageUrl = coverImage.url
                    if (!isEmpty(imageUrl)) {
                        link_image.visibility = View.VISIBLE
                        GlideImageLoader(requestManager).loadUrl(
                            imageUrl,
                            link_image,
                            requestOptions,
                            null
                        )
                    } else {
                        link_image.setImageDrawable(null)
                        link_image.visibility = View.GONE
                    }
                } else {
                    link_image.setImageDrawable(null)
                    link_image.visibility = View.GONE
                }
            } else {
                // With no link entries, only the container is hidden. The caption, URL and image
                // views inside it keep whatever state they had.
                link_container.visibility = View.GONE
            }
            val imageMessageDetails = details.imageMessageDetails
            if (imageMessageDetails.isNotEmpty()) {
                // Only the first image entry is shown, in the same view that post details of type
                // IMAGE use below.
                val imageMessageDetail = imageMessageDetails[0]
                val imageMessageDetailsImage = imageMessageDetail.imageMessageDetailsImage
                if (imageMessageDetailsImage != null && !isEmpty(imageMessageDetailsImage.url)) {
                    image_gif.visibility = View.VISIBLE
                    val url = imageMessageDetailsImage.url
                    // The MIME type is compared exactly, so "image/gif" takes the branch with no
                    // request options, while any other type, or a null type, goes through
                    // requestOptions.
                    if (TextUtils.equals(imageMessageDetailsImage.mimeType, "image/gif")) {
                        GlideImageLoader(requestManager).loadUrl(url, image_gif, null, null)
                    } else {
                        GlideImageLoader(requestManager).loadUrl(
                            url,
                            image_gif,
                            requestOptions,
                            null
                        )
                    }
                } else {
                    image_gif.setImageDrawable(null)
                    image_gif.visibility = View.GONE
                }
            } else {
                image_gif.setImageDrawable(null)
                image_gif.visibility = View.GONE
            }
        } ?: run {
            link_container.visibility = View.GONE
        }

        // Post details are applied after the message details and update the same views
        postDetails?.let {
            // A null type leaves every view as the message details set it. A type other than LINK
            // or IMAGE hides both the image and the link container.
            if (postDetails.type != null) {
                when (postDetails.type) {
                    "LINK" -> {
                        // This is the same title-then-description fallback as the first link
                        // detail, but read from the post details, and the URI takes the place of
                        // the link URL.
                        if (!isEmpty(postDetails.title)) {
                            link_caption.visibility = View.VISIBLE
                            link_caption.text = postDetails.title
                        } else if (!isEmpty(postDetails.description)) {
                            link_caption.visibility = View.VISIBLE
                            link_caption.text = postDetails.description
                        } else {
                            link_caption.visibility = View.GONE
                        }
                        if (!isEmpty(postDetails.uri)) {
                            link_container.visibility = View.VISIBLE
                            link_url.visibility = View.VISIBLE
                            link_url.text = postDetails.uri
                        } else {
                            link_container.visibility = View.GONE
                            link_url.visibility = View.GONE
                        }
                        // The post has a single image instead of a list of cover images. A null
                        // image or an empty URL clears the link image and hides it.
                        val image = postDetails.image
                        if (image != null) {
                            val url = image.url
                            if (!isEmpty(url)) {
                                link_image.visibility = View.VISIBLE
                                GlideImageLoader(requestManager).loadUrl(
                                    url,
                                    link_image,
                                    requestOptions,
                                    null
                                )
                            } else {
                                link_image.setImageDrawable(null)
                                link_image.visibility = View.GONE
                            }
                        } else {
                            link_image.setImageDrawable(null)
                            link_image.visibility = View.GONE
                        }
                    }
                    "IMAGE" -> {
                        val image = postDetails.image
                        if (image != null && !isEmpty(image.url)) {
                            image_gif.visibility = View.VISIBLE

                            if (TextUtils.equals(image.mimeType, "image/gif")) {
                                GlideImageLoader(requestManager).loadUrl(
                                    image.url,
                                    image_gif,
                                    null,
                                    null
                                )
                            } else {
                                GlideImageLoader(requestManager).loadUrl(
                                    image.url,
                                    image_gif,
                                    requestOptions,
                                    null
                                )
                            }
                        }
                    }
                    else -> {
                        image_gif.setImageDrawable(null)
                        image_gif.visibility = View.GONE
                        link_container.visibility = View.GONE
                    }
                }
            }
        }

        // The label is picked from the deleting flag alone. It is only visible outside the error
        // state, where it is shown over the mask together with the progress bar.
        val resources = context.resources

        action_message.text = when {
            message.isDeleting -> resources.getString(R.string.canvass_deleting)
            else -> resources.getString(R.string.canvass_posting)
        }

        // In the error state the progress UI is swapped for two buttons. Outside it the buttons
        // are hidden and the mask, label and progress bar are shown.
        if (message.isInErrorState) {
            mask.visibility = View.GONE
            action_message.visibility = View.GONE
            progressBar.visibility = View.GONE

            positive_action.visibility = View.VISIBLE
            negative_action.visibility = View.VISIBLE
            image_gif.visibility = View.VISIBLE

            // The button labels depend on what failed. A failed delete offers "delete" and
            // "cancel", and a failed post offers "repost" and "delete". The listeners read the
            // same flag when clicked.
            if (message.isDeleting) {
                positive_action.text = resources.getString(R.string.canvass_delete)
                negative_action.text = resources.getString(R.string.canvass_cancel)
            } else {
                positive_action.text = resources.getString(R.string.canvass_repost)
                negative_action.text = resources.getString(R.string.canvass_delete)
            }

            // New listeners are created on each bind, so each click acts on the message bound last
            // rather than on one from a recycled row.
            positive_action.setOnClickListener(PositiveActionListener(message, listener))
            negative_action.setOnClickListener(NegativeActionListener(message, listener))
        } else {
            positive_action.visibility = View.GONE
            negative_action.visibility = View.GONE

            mask.visibility = View.VISIBLE
            action_message.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
        }
    }

    // Removes the button listeners so that a click after this point no longer reaches the message
    // and MessageActions from the last bind.
    override fun clearAnimation() {
        super.clearAnimation()
        positive_action.setOnClickListener(null)
        negative_action.setOnClickListener(null)
    }

    // Calls onMessageDeleted if the message is marked as deleting when clicked, otherwise
    // onRepostClicked. This matches the "delete" and "repost" labels set in bind.
    @Suppress("MemberVisibilityCanBePrivate")
    private class PositiveActionListener internal constructor(
        private val message: Message,
        private val listener: MessageActions
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (message.isDeleting) {
                listener.onMessageDeleted(message)
            } else {
                listener.onRepostClicked(message)
            }
        }
    }

    // This class is inner because it reads itemView and adapterPosition from the holder to rebind
    // its own row. The positive listener needs neither, so it is nested.
    @Suppress("MemberVisibilityCanBePrivate")
    private inner class NegativeActionListener internal constructor(
        private val message: Message,
        private val listener: MessageActions
    ) : View.OnClickListener {
        /**
         * The deleting flag is read when the click happens, not when the listener was created. A
         * "cancel" click clears the flag and rebinds the row, and otherwise the click asks for
         * deletion.
         */
        override fun onClick(v: View) {
            if (message.isDeleting) {
                // Cancel: the message is no longer being deleted, and its row is bound again.
                message.setIsDeleting(false)
                (itemView.parent as? RecyclerView)?.adapter?.notifyItemChanged(adapterPosition)
            } else {
                listener.onMessageDeleted(message)
            }
        }
    }
}

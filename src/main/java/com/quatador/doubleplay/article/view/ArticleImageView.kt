/*
 * Shows an article's lead image and, for slideshow content only, a fading-in type icon that opens
 * the media when tapped. The constructor inflates the layout and finds the two views, and bind
 * loads the image through ArticleImageLoader. The icon's click listener is attached during bind
 * and removed in release. Release also clears the loaded image.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.widgets.ArticleImageLoader
import com.quatador.doubleplay.ui.common.actions.ClickType
import com.quatador.doubleplay.ui.common.image.clear
import com.quatador.doubleplay.ui.common.widget.CustomTopCenterImageView

/**
 * The constructor takes a layout resource id, and -1 selects the default image layout.
 */
class ArticleImageView(context: Context, layout: Int) : BaseArticleView(context) {

    companion object

    private var backgroundImage: CustomTopCenterImageView?
    private var typeIcon: ImageView?
    private var handler: Handler?
    private var contentType: String? = null
    /**
     * Provides the request manager that bind uses to load the background image.
     */
    private var imageLoader: ArticleImageLoader?

    init {
        RelativeLayout.inflate(context, if (layout == -1) R.layout.dp_art_article_image else layout, this)

        backgroundImage = findViewById(R.id.dp_art_img_view_part_background)
        typeIcon = findViewById(R.id.dp_art_img_view_part_article_type)

        handler = Handler(Looper.getMainLooper())

        imageLoader = ArticleImageLoader(context)
    }

    override fun bind(content: IArticleContent?, footers: Int, autoPlayManager: ArticleAutoPlayManager?, elementClickListener: ArticleActionHandler?, settings: ArticleSettings) {
        super.bind(content, footers, autoPlayManager, elementClickListener, settings)
        content ?: return

        contentType = content.type
        val background = backgroundImage
        // Nothing is loaded when the layout has no background view or the content has an empty
        // image URL, and the view's visibility is then left unchanged.
        if (background != null
                && !TextUtils.isEmpty(content.imageUrl)) {
            // Light grey placeholder while the image loads
            imageLoader?.requestManager()?.load(content.imageUrl)?.placeholder(ColorDrawable(-3355444))?.into(background)
            background.visibility = View.VISIBLE
        }

        typeIcon?.let {
            // Matches only the all-lowercase and all-uppercase spellings, so "Slideshow" leaves
            // the icon untouched.
            if ("slideshow".equals(contentType) || "SLIDESHOW".equals(contentType)) {
                it.setImageResource(R.drawable.ic_slideshow_button)
                it.visibility = View.VISIBLE
                // Alpha is reset to 1 before the fade-in animation starts.
                it.alpha = 1f
                it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dpsdk_fadein))
                // The tap target is the type icon, not the background image.
                setImageClickListener(true)
            }
        }
    }

    override fun release() {
        super.release()
        setImageClickListener(false)
        // Runs after the base release and after the icon listener is removed, and clears whatever
        // image was loaded into the background view.
        backgroundImage?.let { clear(it) }
    }

    private fun setImageClickListener(addClickListener: Boolean) {
        // Always clears the listener first, so passing false leaves the icon with no click
        // handling.
        typeIcon?.setOnClickListener(null)
        if (addClickListener) {
            typeIcon?.setOnClickListener(ImageClickListener(this, content))
        }
    }

    /**
     * A nested class rather than an inner class, so it takes the view explicitly. It keeps the
     * content value it was given when bind attached it.
     */
    class ImageClickListener(private val imageView: ArticleImageView, private val content: IArticleContent?) : OnClickListener {

        override fun onClick(v: View) {
            // Clicks that arrive with null content do nothing, with no tracking and no action.
            if (content != null) {
                ArticleTrackingUtils.trackSlideshowClick(content.contentId, imageView.additionalTrackingParams)
                imageView.articleElementClickListener?.showAction(ClickType.MEDIA_CLICK, content, imageView.context)
            }
        }
    }
}

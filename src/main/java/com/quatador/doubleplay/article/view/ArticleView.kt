/*
 * Shows an article as a vertical list of part views in a RecyclerView, whose adapter gets a fresh
 * part list on every bind. bind() builds the parts from a custom delegate config or the default
 * factory. It checks the description for an embedded widget iframe to decide touch interception.
 * While a webview part exists, it hides the comment, sponsored, related-stories and floating
 * footer parts until refresh() shows them. Parts are found through the delegate manager by a fixed
 * string key; bindList() fills related stories, and release() tears down the webview and clears
 * every delegate.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.adapter.ArticleAdapter
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewPartFactory
import com.quatador.doubleplay.article.fragment.delegate.ViewProvidingDelegate
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticlePartView
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.viewmodel.NCPArticleData
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.TimeFormatter
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * The constructor's autoplay reference goes only to the adapter, while bind() passes its own
 * reference to the floating footer; extraData is used only for scroll tracking.
 */
class ArticleView internal constructor(
    context: Context,
    reference: WeakReference<ArticleAutoPlayManager>?,
    private val delegateManager: ArticleViewDelegateManager,
    private val extraData: HashMap<String, Any?>?,
    var articleElementClickListener: ArticleActionHandler?,
    var articleSettings: ArticleSettings
) : ArticleViewCallback, ArticlePartView(context) {

    /**
     * Created once in init with an empty list; each bind() replaces its list rather than creating
     * a new adapter.
     */
    private val adapter: ArticleAdapter

    private var recyclerView: RecyclerView? = null
    private var webViewPart: ArticleWebView? = null
    private var floatingFooter: ArticleFloatingFooterView? = null

    private var articleContent: IArticleContent? = null

    /**
     * Set on the first scroll state change after content is bound; nothing shown resets it, even
     * on a later bind(), so scroll tracking fires at most once per view instance.
     */
    private var scrollTracked = false
    /**
     * Stays false until refresh(); bind() reads it to decide whether to hide the secondary parts.
     */
    private var partsVisible = false
    private var userVisible = false
    /**
     * Matches an opening iframe tag whose src is a protocol-relative URL to the widget script,
     * allowing whitespace around the src value and the query mark.
     */
    private val fantasyProsIframePattern =
        "(?:<iframe\\s)(?:[^<]*)(?:src=\\s*)(?:\"\\/\\/partners\\.fantasypros\\.com\\/external\\/widget\\/fp-widget.php\\s*\\?\\s*?)(?:[^>]*)>"

    init {
        adapter = ArticleAdapter(
            ArrayList(),
            delegateManager,
            reference,
            articleElementClickListener,
            articleSettings
        )
        userVisible = true
        View.inflate(context, AppResources.LayoutIds.dp_art_main_article_view, this)

        recyclerView = findViewById(AppResources.Id.articleRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        isFocusableInTouchMode = true

        floatingFooter = findViewById(AppResources.Id.article_floating_footer)

        recyclerView?.adapter = adapter
        recyclerView?.smoothScrollToPosition(0)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // articleContent is null before bind(), so scrolls before then are neither tracked
                // nor mark the flag.
                articleContent?.run {
                    if (!scrollTracked) {
                        ArticleTrackingUtils.trackContentScroll(title, extraData)
                        scrollTracked = true
                    }
                }
            }
        })
    }

    override fun init(context: Context) {
        // Nothing to set up here; the init block does the work
    }

    override fun bind(
        content: IArticleContent,
        position: Int,
        reference: WeakReference<ArticleAutoPlayManager>?
    ) {
        articleContent = content
        adapter.articleViewPartList.clear()
        // A config that is absent, or that returns null, falls back to the default factory parts.
        val viewParts =
            delegateManager.config?.setupDataForCustomViewDelegateToBindWith(content, null)
                ?: ArticleViewPartFactory.buildViewParts(
                    content
                )

        var isFantasyProsContent = false
        val description = content.description
        if (!description.isNullOrEmpty()) {
            // Stripping whitespace lets the substring test match a URL broken by spaces, e.g.
            // "fp-widget.php ?" becomes "fp-widget.php?"; the regex then runs on the original
            // text, and both tests must pass.
            val contentWithoutWhiteSpace = description.replace("\\s+".toRegex(), "")
            isFantasyProsContent = contentWithoutWhiteSpace.contains(
                "partners.fantasypros.com/external/widget/fp-widget.php?"
            ) && Pattern.compile(fantasyProsIframePattern).matcher(description).find()
        }
        (recyclerView as? ArticleRecycleView)?.doIntercept = isFantasyProsContent

        // Resolved through the delegate manager by key, so this is null when no matching delegate
        // has produced a view.
        webViewPart = findDelegate<ArticleWebView>()
        webViewPart?.apply {
            setUserVisibleHint(userVisible)
            // This view receives the content-loaded callback; release() removes it again.
            setOnArticleContentLoadedListener(this@ArticleView)
            requestDisallowIntercept = isFantasyProsContent
        }
        // The other parts are hidden only when a webview part exists and refresh() has not yet
        // run; otherwise their visibility is left as is.
        if (webViewPart != null && !partsVisible) {
            findDelegate<CommentFooterView>()?.apply {
                visibility = View.GONE
            }
            findDelegate<ArticleSponsoredMomentsView>()?.apply {
                visibility = View.GONE
            }
            findDelegate<RelatedStoriesView>()?.apply {
                visibility = View.GONE
            }
            floatingFooter?.visibility = View.GONE
        }

        adapter.articleViewPartList = viewParts
        // A full refresh is used because the whole part list was swapped.
        adapter.notifyDataSetChanged()
        findDelegate<ArticleWebView>()?.apply {
            // The webview takes the header's content description, or null when no header view is
            // found.
            contentDescription = findDelegate<ArticleHeaderView>()?.contentDescription
        }
        // The footer is bound only when enabled, and it gets the manager behind this call's
        // reference, not the constructor's.
        if (articleSettings.floatingFooterEnabled) {
            floatingFooter?.bind(
                content,
                position,
                reference?.get(),
                articleElementClickListener,
                articleSettings
            )
        }
    }

    // Shows all the parts. Until this is called, bind() keeps only the webview part visible and
    // hides the others
    override fun refresh() {
        // Recording this stops later bind() calls from hiding the parts again.
        partsVisible = true
        findDelegate<CommentFooterView>()?.apply {
            visibility = View.VISIBLE
        }
        findDelegate<RelatedStoriesView>()?.apply {
            visibility = View.VISIBLE
        }
        findDelegate<ArticleSponsoredMomentsView>()?.apply {
            visibility = View.VISIBLE
        }
        if (articleSettings.floatingFooterEnabled) {
            floatingFooter?.visibility = View.VISIBLE
        }
    }

    /**
     * The listener is detached before the webview is destroyed, so no load callback reaches this
     * view during teardown.
     */
    override fun release() {
        webViewPart?.apply {
            setOnArticleContentLoadedListener(null)
            destroyWebView()
            webView = null
        }
        webViewPart = null

        adapter.viewDelegateManager.apply {
            // Each delegate is cleared before the map is emptied; after this, findDelegate()
            // returns null for every type.
            delegates.forEach { (_, delegate) -> delegate.clear() }
            delegates.clear()
        }
    }

    /**
     * Maps the reified type to its fixed key; other types, such as the floating footer, give null.
     * It also returns null when the delegate is missing, is not a ViewProvidingDelegate, or yields
     * a view that is not T.
     */
    private inline fun <reified T : View> findDelegate(): T? {
        val key = when (T::class) {
            ArticleWebView::class -> "ARTICLE_DATA_TYPE_WEBVIEW_PART"
            ArticleImageView::class -> "ARTICLE_DATA_TYPE_IMAGE_PART"
            ArticleHeaderView::class -> "ARTICLE_DATA_TYPE_HEADER_PART"
            CommentFooterView::class -> "ARTICLE_DATA_TYPE_FOOTER_PART"
            RelatedStoriesView::class -> "ARTICLE_DATA_TYPE_RELATED_STORIES_PART"
            ArticleSponsoredMomentsView::class -> "ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART"
            else -> null
        }

        return key?.let {
            val articleViewPartDelegate = delegateManager.getDelegate(key)
            val viewDelegate = articleViewPartDelegate as? ViewProvidingDelegate
            viewDelegate?.getView() as? T
        }
    }

    override fun bindList(relatedStories: List<IArticleContent>) {
        findDelegate<RelatedStoriesView>()?.apply {
            val listener = articleElementClickListener
            // An empty list hides the heading text, the container and the progress bar.
            if (relatedStories.isNullOrEmpty()) {
                moreStoriesText?.visibility = View.GONE
                container?.visibility = View.GONE
                progressBar?.visibility = View.GONE
            } else {
                moreStoriesText?.visibility = View.VISIBLE
                container?.visibility = View.VISIBLE
                progressBar?.visibility = View.VISIBLE
                // Old rows are removed so repeated calls do not stack duplicate stories.
                container?.removeAllViews()
                progressBar?.visibility = View.GONE
                for (item in relatedStories){
                    val view = RelatedStoryItemView(this.context, itemLayoutId)
                    // The hero image key serves as the thumbnail URL; a null or blank key hides
                    // the thumbnail.
                    val thumbnailUrl = item.heroImage?.getKey()
                    if (thumbnailUrl.isNullOrBlank()) {
                        view.thumbnailView?.visibility = View.GONE
                    } else {
                        view.thumbnailView?.visibility = View.VISIBLE
                        view.thumbnailView?.loadImg(thumbnailUrl, cornerRadius = 20)
                    }

                    // The provider name is shown unless a provider logo is available
                    view.providerText?.visibility = View.VISIBLE
                    view.providerText?.text = item.sourceName
                    // Only NCPArticleData items can swap the name for a logo, preferring
                    // attribution over url when it is non-null; e.g. attribution null and url
                    // non-blank loads the logo from url and hides the text.
                    if (item is NCPArticleData) {
                        val providerLogoUrl = item.thumbnailImage?.let { image ->
                            image.attribution ?: image.url
                        }
                        if (providerLogoUrl.isNullOrBlank()) {
                            view.providerText?.visibility = View.VISIBLE
                            view.providerLogo?.visibility = View.GONE
                        } else {
                            view.providerText?.visibility = View.GONE
                            view.providerLogo?.visibility = View.VISIBLE
                            view.providerLogo?.loadImg(providerLogoUrl)
                        }
                    }

                    view.titleText?.text = item.title
                    // Shows the publish time as elapsed time relative to now.
                    view.publishedTimeText?.text = TimeFormatter.getElapsedTime(view.context,item.publishTime)
                    // Both listeners capture the row, the handler read at the start of this call,
                    // and the item.
                    view.shareButton?.setOnClickListener(RelatedStoryItemView.ShareClickListener(view,listener, item))
                    view.itemRoot?.setOnClickListener(RelatedStoryItemView.RelatedStoryClickListener(view,listener, item))
                    container?.addView(view)
                }
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        val view = findDelegate<ArticleSponsoredMomentsView>()
        view?.run {
            // Landscape always hides the ad container; portrait restores it only if an ad was
            // shown, and other or null orientations leave it unchanged.
            when (configuration?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    adContainer?.visibility = View.GONE
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    if (adShown) {
                        adContainer?.visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }
    }
}

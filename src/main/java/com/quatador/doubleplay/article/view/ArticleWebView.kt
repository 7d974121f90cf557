/*
 * Shows an article body either as HTML in a WebView that is created on demand, or, when the
 * content has no description, as a summary text with a link that opens the article. bind stores
 * the content and loads it right away only while the view is attached; otherwise
 * onAttachedToWindow starts the load, and loadContent picks between the summary and the HTML path.
 * The WebView clients send mailto links to an email chooser, track other clicks and open them as
 * article requests, serve asset-backed responses, and reveal the page once progress reaches 100.
 * They also host fullscreen embedded video in the grandparent view. The flags contentShown and
 * attached link the binding and attach callbacks, and release destroys the WebView and cancels any
 * pending click job.
 */
package com.quatador.doubleplay.article.view

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.actions.ActivityLauncher
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticleRequest
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.ui.common.util.AssetHtmlHelper
import com.quatador.doubleplay.ui.common.util.NightModeUtil
import com.quatador.doubleplay.ui.common.util.ViewUtils2
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A summaryLayoutRes of -1 means the default external-article summary layout is used instead.
 */
internal class ArticleWebView(
    context: Context,
    private var summaryLayoutRes: Int
) : BaseArticleView(context), InterceptExemptView {
    /**
     * Root of the inflated body layout. The WebView and the summary are inserted at the loader's
     * index, so the loader, added later in child order, is drawn above them.
     */
    private val container: RelativeLayout
    /**
     * Created lazily by ensureWebView and set back to null by destroyWebView, so callers must
     * expect null between those calls.
     */
    internal var webView: WebView? = null
    private var summaryLayout: LinearLayout? = null
    private var summaryText: TextView? = null
    private var moreText: TextView? = null
    private var loader: ProgressBar? = null
    /**
     * When true, a move with two or more fingers on the WebView stops the parent from intercepting
     * the gesture, so a pinch reaches the page instead of scrolling the parent.
     */
    var requestDisallowIntercept = false

    private var webViewClient: WebViewClient? = null
    private var webChromeClient: WebChromeClient? = null

    private var customViewContainer: ViewGroup? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var loadedListener: ArticleViewCallback? = null
    /**
     * Becomes true in onPageLoaded once the page is revealed. loadContent clears it, and so does
     * bind while detached, so that the next attach reloads.
     */
    private var contentShown = false
    private var attached = false
    /**
     * Fingers currently down on the WebView, counted by its touch listener.
     */
    private var touchCount = 0
    /**
     * Read only when a page finishes loading: if it is false then, the WebView is paused.
     */
    private var userVisibleHint = true
    private var lastLoadTime = -1L
    private var loadStartTime = -1L
    /**
     * Never reset, so each instance of this view reports load time only for its first finished
     * page.
     */
    private var loadTimeRecorded: Boolean = false
    /**
     * The latest link-click coroutine. release cancels it so it does not open an article after
     * teardown.
     */
    private var loadJob: Job? = null

    init {
        if (summaryLayoutRes == -1) {
            summaryLayoutRes = AppResources.LayoutIds.dp_art_article_body_external
        }
        container = LayoutInflater.from(context).inflate(AppResources.LayoutIds.dp_art_article_body, this, true) as RelativeLayout
        loader = findViewById(AppResources.Id.pbLoader)
    }

    override fun bind(
        content: IArticleContent?,
        position: Int,
        autoPlayManager: ArticleAutoPlayManager?,
        actionHandler: ArticleActionHandler?,
        articleSettings: ArticleSettings
    ) {
        // The loader is shown at every bind and is hidden only by onPageLoaded or showSummary.
        super.bind(content, position, autoPlayManager, actionHandler, articleSettings)
        loader?.visibility = View.VISIBLE
        if (attached) {
            // While detached, loading is deferred to onAttachedToWindow.
            loadContent()
        } else {
            // Content shown before a detach must not keep onAttachedToWindow from loading this one.
            contentShown = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        //On rebinding the article, bind methods gets called first and then onAttachedToWindow.
        //Now based on the attachment state to the window, if the content is not loaded already,
        //start loading the content.
        if (!contentShown) {
            // If bind already loaded while attached, contentShown may still be false, so attaching
            // can start the load a second time.
            loadContent()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }


    private fun loadContent() {
        // Uses CaaS markup when it is available and the raw description otherwise. If both are
        // null, nothing loads and the loader stays visible.
        val content = content ?: return
        val url = if (content.isCaasContentAvailable) content.caasContent else content.rawDescription
        contentShown = false
        if (url != null) {
            if (!content.hasDescription()) {
                // Content without a description takes the summary path. loadHtml reads the same
                // source again itself.
                showSummary()
            } else {
                loadHtml(content)
            }
        }
    }

    private fun ensureSummaryView() {
        if (summaryLayout != null) {
            return
        }
        // Inflated once and reused. It stays GONE until showSummary decides to show it.
        summaryLayout = LayoutInflater.from(context).inflate(summaryLayoutRes, container, false) as LinearLayout
        summaryText = summaryLayout?.findViewById(AppResources.Id.dp_art_webview_summary)
        moreText = summaryLayout?.findViewById(AppResources.Id.dp_art_webview_txt_more_external_article)
        summaryLayout?.visibility = View.GONE
        container.addView(summaryLayout, container.indexOfChild(loader))
    }

    private fun ensureWebView() {
        if (webView != null) {
            return
        }

        @Suppress("DEPRECATION")
        webView = try {
            // On API 22 the WebView constructor might throw a Resources.NotFoundException.
            if (Build.VERSION.SDK_INT == 22) {
                WebView(context.createConfigurationContext(Configuration()))
            } else {
                WebView(context)
            }
        } catch (e: Resources.NotFoundException) {
            WebView(context.applicationContext)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages may load http resources even when the base URL is https.
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }


        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)

        webView?.apply {
            // Kept invisible while the loader shows. onPageLoaded makes it visible once progress
            // reaches 100.
            visibility = View.INVISIBLE
            setLayoutParams(layoutParams)
            setLayerType(View.LAYER_TYPE_NONE, null)
        }

        // Counts pointers: the first finger down sets the count to 1, each extra finger adds 1 and
        // each finger lifted subtracts 1, and the final up resets it to 0. Example: two fingers
        // down give 2, so a move with requestDisallowIntercept true keeps the parent out. The
        // final up hands control back.
        val onTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val parent = v.parent
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchCount = 1
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    touchCount++
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    touchCount--
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    touchCount = 0

                }
                if (requestDisallowIntercept && touchCount >= 2 && event.actionMasked == MotionEvent.ACTION_MOVE) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Every move event sends a scroll tracking call, so a single drag can report many
                // times.
                if (event.action == MotionEvent.ACTION_MOVE) {
                    if (content != null) {
                         ArticleTrackingUtils.trackContentScroll(content!!.trackingId, additionalTrackingParams)
                    }
                }
                // Returning false lets the WebView still handle the touch itself.
                return false
            }
        }
        webView?.setOnTouchListener(onTouchListener)

        @Suppress("DEPRECATION")
        webViewClient = object : WebViewClient() {

            // Returning true in every branch keeps the WebView on the article page. Links are
            // handed to the email client or the article opener and are never followed in place.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val lowerCaseUrl = url.toLowerCase(Locale.ENGLISH)
                if (lowerCaseUrl.trim { it <= ' ' }.startsWith("mailto:")) {
                    // The recipient is the original URL after its 7-character scheme prefix,
                    // trimmed. A blank result shows the invalid-email toast.
                    sendEmail(context, url.substring(7).trim { it <= ' ' })
                    return true
                }

                // Unlike the mailto check, these prefix tests are case-sensitive and run on the
                // untrimmed URL.
                if (url.startsWith("file") || url.startsWith("//") || url.startsWith("wvjbscheme")) {
                    //Local files, protocol-relative URLs and wvjbscheme callbacks are not processed
                    return true
                }
                //Track click and send it to server
                ArticleTrackingUtils.trackContextualClick(content!!.trackingId, url, additionalTrackingParams)
                //Open the clicked url
                loadJob = CoroutineScope(Dispatchers.IO).launch {
                    val handled = articleElementClickListener?.handleAction(url, context) ?: false
                    if (!handled) {
                        val request = ArticleRequest.ArticleRequestBuilder().setUrl(url).setUuid(uuid!!).setTitle(content!!.title).setPosition(position).build()
                        ArticleOpener.open(context, request)
                    }
                }

                return true //stop further processing of the click if there is any!
            }

            // Serves the URL from the app's assets when the helper builds a response, and
            // otherwise leaves the request to normal network loading.
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                val response = AssetHtmlHelper.loadAssetResponse(url, view.context.assets)
                if (response == null) {
                    return super.shouldInterceptRequest(view, url)
                }
                return response
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                val response = AssetHtmlHelper.loadAssetResponse(url, view.context.assets)
                if (response == null) {
                    return super.shouldInterceptRequest(view, request)
                }
                return response
            }
        }

        @Suppress("DEPRECATION")
        webChromeClient = object : WebChromeClient() {

            override fun getDefaultVideoPoster(): Bitmap? {
                // If the default poster is null on API 23, a 1x1 bitmap is returned in its place.
                val result = super.getDefaultVideoPoster()
                return when {
                    result != null -> result
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.M ->  // placeholder poster on M devices
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
                    else -> result
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Fires only at progress 100. It can fire again on later loads, which onPageLoaded
                // guards with contentShown.
                if (newProgress > 99) {
                    //The webview has completely loaded the page. So stop the progress bar.
                    onPageLoaded()
                }
            }

            override fun onShowCustomView(customView: View, customViewCallback: WebChromeClient.CustomViewCallback) {
                // Needs a live activity. The new container is added to this view's grandparent so
                // it covers the surrounding layout, not just the article body.
                if (!ActivityLauncher.isActivityAlive(context)) {
                    return
                }
                val parent = parent ?: return
                val parentLL = parent.parent
                if (parentLL !is ViewGroup) {
                    YCrashManager.logHandledException(Exception("Embed video expand button failed as parent is not a ViewGroup in the view hierarchy"))
                    Log.e("ArticleWebView", "Embed video expand button failed as parent is not a ViewGroup in the view hierarchy")
                    return
                }
                // If a custom view is already showing, this call closes it instead of opening a
                // second one.
                if (ViewUtils2.isVisible(customViewContainer)) {
                    this.onHideCustomView()
                    return
                }
                // The black fullscreen container is created once and reused for later videos.
                if (customViewContainer == null) {
                    customViewContainer = FrameLayout(context)
                    customViewContainer?.setBackgroundColor(ContextCompat.getColor(context, AppResources.ColorIds.black))
                    customViewContainer?.visibility = View.GONE
                }
                customViewContainer?.addView(customView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                ViewUtils2.setVisible(customViewContainer, true)
                parentLL.addView(customViewContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                this@ArticleWebView.customViewCallback = customViewCallback
                // Locks the current orientation while the video is fullscreen: landscape stays
                // landscape, and any other orientation is held with the sensor ignored.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                }
            }

            override fun onHideCustomView() {
                // Orientation goes back to sensor-driven before the visibility check, so it is
                // restored even when no custom view is showing.
                if (!ActivityLauncher.isActivityAlive(context)) {
                    return
                }
                (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                if (!ViewUtils2.isVisible(customViewContainer)) {
                    return
                }
                ViewUtils2.setVisible(customViewContainer, false)
                // The video view is removed and the container is detached before the page is told
                // the view is hidden. The stored callback is then cleared so it is not called
                // twice.
                customViewContainer!!.removeAllViews()
                removeCustomView()
                //Call this web callback to notify the page that the custom view has been closed.
                customViewCallback!!.onCustomViewHidden()
                customViewCallback = null
            }
        }


        webView?.apply {
            webViewClient = this@ArticleWebView.webViewClient
            webChromeClient = this@ArticleWebView.webChromeClient
            isHorizontalScrollBarEnabled = false
            isFocusable = false
            isVerticalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            settings?.javaScriptEnabled = true
            settings?.mediaPlaybackRequiresUserGesture = true
        }
        container.addView(webView, container.indexOfChild(loader))
    }

    /*
     * Remove custom view container from parent
     */
    private fun removeCustomView() {
        // Does nothing if the container was never created, the activity is gone, or the container
        // has no ViewGroup parent.
        if (customViewContainer == null) {
            return
        }
        if (!ActivityLauncher.isActivityAlive(context)) {
            return
        }

        val vg = customViewContainer?.parent as? ViewGroup ?: return
        vg.removeView(customViewContainer)
    }

    /**
     * Makes sure a WebView exists and hides any earlier summary before loading.
     */
    private fun loadHtml(content: IArticleContent) {
        ensureWebView()
        summaryLayout?.visibility = View.GONE
        var url = if (content.isCaasContentAvailable) content.caasContent else content.rawDescription
        if (url == null) {
            return
        }
        if (!content.isCaasContentAvailable) {
            // For content without CaaS markup, the text is wrapped into a full HTML document with
            // the light or dark CSS. From here on, url holds markup rather than an address.
            url = AssetHtmlHelper.buildHtmlDocument(url, cssFilePath)
        }
        // Plain, case-sensitive text replacement, so embedded players in the markup do not start
        // when the page loads.
        url = url.replace("autoPlay=true", "autoPlay=false")
        webView?.let { view ->
            view.visibility = View.INVISIBLE
            // Starting point for the load time measured in onPageLoaded. Example: a start at 1000
            // ms and a finish at 1800 ms report 800.
            loadStartTime = System.currentTimeMillis()
            lastLoadTime = System.currentTimeMillis()
            // The link is the base URL, so relative links and resources in the markup resolve against
            // it.
            view.loadDataWithBaseURL(
                this.content?.link,
                url, "text/html", "UTF-8", null
            )

            if (webView != null) {
                val currentContent = this.content ?: return
                if (!currentContent.isCaasContentAvailable) {
                    // Side padding is applied only to the wrapped HTML, not to content loaded via
                    // the CaaS markup.
                    val padding = resources.getDimensionPixelOffset(AppResources.DimenIds.header_view_left_right_padding)
                    // The padding is set on this view itself, not on the WebView, so the summary
                    // would be inset too.
                    setPadding(padding, 0, padding, 0)
                }
            }
        }
    }

    /**
     * Only one form is kept at a time: any WebView is destroyed before the summary is shown, and
     * the loader is hidden right away because there is no page to wait for.
     */
    private fun showSummary() {
        ensureSummaryView()
        if (webView != null) {
            destroyWebView()
        }
        loader!!.visibility = View.GONE
        if (content == null) {
            return
        }
        // A null summary or link becomes an empty string. setTextOrHide is used for the summary
        // text.
        val summary = content?.summary ?: ""
        val url = content?.link ?: ""
        if (content?.hasDescription() == false) {
            summaryLayout!!.visibility = View.VISIBLE
            ViewUtils2.setTextOrHide(summaryText!!, summary)
            // The listener is replaced on each showSummary call, so it always opens the current
            // content's link.
            moreText!!.setOnClickListener {
                // Track click
                ArticleTrackingUtils.trackMoreClick(content!!.trackingId, additionalTrackingParams)
                //Open more url
                val request = ArticleRequest.ArticleRequestBuilder().setUrl(url).setUuid(uuid!!).setPosition(position).build()
                ArticleOpener.open(context, request)
            }
        }
        // Tells the listener the body changed so it can refresh around the new height.
        notifyListener()
    }

    fun setOnArticleContentLoadedListener(listener: ArticleViewCallback?) {
        loadedListener = listener
    }

    private fun notifyListener() {
        loadedListener?.refresh()
    }


    /**
     * Changing this after the page has loaded neither pauses nor resumes the WebView.
     */
    fun setUserVisibleHint(userVisibleHint: Boolean) {
        this.userVisibleHint = userVisibleHint
    }

    /**
     * Night mode is checked each time HTML is wrapped, so the theme is fixed at load time.
     */
    private val cssFilePath: String
        get() = if (NightModeUtil.isNightMode()) ARTICLE_CSS_FILE_DARK_PATH else ARTICLE_CSS_FILE_LIGHT_PATH

    /**
     * The WebView is torn down and the pending click job cancelled before the base class releases
     * the shared state.
     */
    override fun release() {
        this.destroyWebView()
        loadJob?.cancel()
        super.release()
    }

    /**
     * Opens an email chooser addressed to the recipient, or shows a toast if no app can handle the
     * intent.
     */
    private fun sendEmail(context: Context, recipient: String) {
        if (TextUtils.isEmpty(recipient)) {
            Toast.makeText(context, context.getString(AppResources.StringIds.dpsdk_invalid_email), Toast.LENGTH_SHORT).show()
            return
        }
        val emailIntent = Intent(android.content.Intent.ACTION_SENDTO)
        emailIntent.type = "text/plain"
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(recipient))
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(AppResources.StringIds.dpsdk_default_email)))
        } else {
            Toast.makeText(context, context.getString(AppResources.StringIds.dpsdk_email_client_absent), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Load time is reported only once per instance, through the stream tracking call, with the
     * elapsed milliseconds since loadHtml started.
     */
    private fun onPageLoaded() {
        //The page has completed loading. So record the time taken to load the page.
        if (!loadTimeRecorded) {
            val timeTakenToLoad = System.currentTimeMillis() - loadStartTime
            loadTimeRecorded = true
            ArticleTrackingUtils.trackStreamError(
                "load_initial", content!!.requestId.orEmpty(), 1,
                0, "article", timeTakenToLoad, additionalTrackingParams
            )
        }

        // Only the first completion after each load reveals the WebView, hides the loader, pauses
        // the page if the view is not user-visible, and notifies the listener.
        if (!contentShown) {
            contentShown = true
            webView?.visibility = View.VISIBLE
            loader?.visibility = View.GONE
            if (!userVisibleHint) {
                webView?.onPause()
            }
            notifyListener()
        }
    }

    /**
     * Clears the client fields, stops loading, detaches the touch listener, removes the view from
     * the container and destroys it. Setting the field to null lets ensureWebView build a fresh
     * WebView on the next HTML load.
     */
    fun destroyWebView() {
        // It explicitly removes webview from RelativeLayout
        webView?.let { webView ->
            webViewClient = null
            webChromeClient = null
            webView.stopLoading()
            webView.setOnTouchListener(null)
            webView.removeAllViews()
            container.removeView(webView)
            webView.destroy()
            this.webView = null
        }
    }

    /**
     * Asset paths passed to the HTML wrapper as its stylesheet, chosen by night mode in
     * cssFilePath.
     */
    companion object {
        private const val ARTICLE_CSS_FILE_LIGHT_PATH =
            "android_asset/css/content_yahoo_sans.css"

        private const val ARTICLE_CSS_FILE_DARK_PATH =
            "android_asset/css/content_yahoo_sans_dark.css"
    }
}

/*
 * Shows one article in a fragment, taking it from the local content cache when asked to, or else
 * loading it through a stream that DoublePlayCore builds from the fetch id, base URL and, for
 * non-NCP content, a URI path and query key. The stream and its live data live in an
 * ArticleViewModel, so they are created once and reused when the fragment is recreated.
 * ContentListObserver maps each new item list to article data and binds it.
 * ConnectionErrorObserver watches the repository result and puts a centred error label into the
 * root view when a fetch fails. Builder and the Factory companion pack every setting into the
 * arguments bundle, which restoreArguments reads back.
 */
package com.quatador.doubleplay.article.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.fragment.delegate.DPArticleViewConfig
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticleContentRepository
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.mapper.ArticleDataMapper
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.viewstate.ArticleViewModel
import com.quatador.doubleplay.config.LocaleManager
import com.quatador.doubleplay.muxer.event.OneTimeValue
import com.quatador.doubleplay.muxer.interfaces.FeedSource
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.stream.cache.ContentCache
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.stream.ViewModelBundleFactory
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference

/**
 * Article screen that picks between a cached article and a network stream in onActivityCreated,
 * then tears the stream down in onDestroy only when the activity is finishing.
 */
class ArticleFragment : ContentFragment() {

    /**
     * Kept until onDestroy; ContentListObserver reads it to reach the current feed source.
     */
    private var viewModel: ArticleViewModel? = null

    /**
     * Fetch settings filled by restoreArguments from the keys that createArguments writes; both
     * booleans fall back to false when their key is absent.
     */
    private var contentFetchIdParamKey: String? = null
    private var uriPath: String? = null
    private var baseUrl: String? = null
    private var isNcp: Boolean = false
    private var fetchFromDatabase: Boolean = false

    private var errorView: TextView? = null
    /**
     * Not written to the saved state, so a recreated fragment starts at false again.
     */
    private var analyticsReported: Boolean = false

    /**
     * Repository result stream, observed with observeForever rather than through a lifecycle
     * owner, so it has to be detached by hand in onDestroyView.
     */
    private var contentLiveData:MutableLiveData<OneTimeValue<ResponseStatus>>? = null

    private var observer: ConnectionErrorObserver? = null


    /**
     * Copies each setting out of the bundle before the superclass restores its own state; a null
     * bundle leaves the current values untouched.
     */
    override fun restoreArguments(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            contentFetchIdParamKey = this.getString(KEY_CONTENT_FETCH_ID_PARAM_KEY)
            uriPath = this.getString(KEY_CONTENT_FETCH_URI_PATH)
            baseUrl = this.getString(KEY_CONTENT_BASE_URL_PARAM_KEY)
            isNcp = this.getBoolean(KEY_CONTENT_IS_NCP)
            fetchFromDatabase = this.getBoolean(KEY_CONTENT_FETCH_FROM_DATABASE)
        }
        super.restoreArguments(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Use locally cached content when requested and available
        val cachedContent = if (fetchFromDatabase) {
            // The cache is consulted only when fetchFromDatabase is set; otherwise the network
            // path below always runs.
            ContentCache.instance.getContent(contentFetchId)
        } else {
            null
        }

        val cachedArticle = if (cachedContent != null) {
            ArticleDataMapper.toArticleData(cachedContent)
        } else {
            null
        }

        // If the mapper returns null for a cached entry, the code falls through to the network
        // path as though nothing were cached.
        if (fetchFromDatabase && cachedContent != null && cachedArticle != null) {
            content = cachedArticle
            bindContent()
        } else {
            // Checks run in order and the first failure wins: a blank id gives
            // IllegalStateException, a blank base URL gives IllegalArgumentException, and non-NCP
            // content also needs both the param key and the URI path to be non-blank.
            val error: Exception? = when {
                contentFetchId.isNullOrBlank() ->
                    IllegalStateException("Must provide valid id for fetching content.")
                baseUrl.isNullOrBlank() ->
                    IllegalArgumentException("Must provide valid base url for fetching content.")
                !isNcp -> {
                    if (contentFetchIdParamKey.isNullOrBlank() or uriPath.isNullOrBlank()) {
                        IllegalArgumentException("Must provide valid uuid param key and uri path for fetching content.")
                    } else {
                        null
                    }
                }
                else -> null
            }
            // The fragment cannot show anything without valid settings, so it logs the handled
            // exception, closes the host activity and skips creating a view model.
            if (error != null) {
                YCrashManager.logHandledException(error)
                activity?.finish()
                return
            } else {
                activity?.let {
                    // The saved state goes to the view model factory so that a fresh view model
                    // can be seeded from it.
                    val factory = ViewModelBundleFactory<ArticleViewModel>(savedInstanceState, ViewModelProvider.AndroidViewModelFactory.getInstance(it.application))
                    val model = ViewModelProviders.of(this, factory)[ArticleViewModel::class.java]
                    viewModel = model
                    // The feed source is created only once per view model
                    val contentList = if (isNcp) {
                        val url = baseUrl!!
                        // restored is true once a stream exists, so after a configuration change
                        // the live data already held by the view model is reused rather than
                        // fetched again.
                        if (!model.restored) {
                            model.restored = true
                            // The NCP stream is keyed only by the fetch id and the base URL, which
                            // the validation above has already checked for blankness.
                            model.content = DoublePlayCore.createUuidStream(contentFetchId, url, true, 1)
                            model.contentLiveData = model.content?.start()?.itemsLiveData
                        }
                        model.contentLiveData
                    } else {
                        val path = uriPath!!
                        val url = baseUrl!!
                        val paramKey = contentFetchIdParamKey!!
                        if (!model.restored) {
                            model.restored = true
                            // The mapped locale supplies both lang and region; with the default
                            // key the query becomes uuid=contentFetchId plus region and lang.
                            val lang = DoublePlayCore.localeManager.getMappedLocale()
                            val region = LocaleManager.extractRegion(lang)
                            model.content = DoublePlayCore.createPathStream(
                                    mapOf(paramKey to contentFetchId, "region" to region, "lang" to lang), path, url)
                            model.contentLiveData = model.content?.start()?.itemsLiveData
                        }
                        model.contentLiveData
                    }
                    // If the stream produced no live data there is nothing to observe, so the
                    // activity is closed.
                    if (contentList != null) {
                        // Tied to the view lifecycle, so this observer is removed automatically
                        // when the view is destroyed, unlike the forever observer below.
                        contentList.observe(viewLifecycleOwner, ContentListObserver(this))
                    } else {
                        activity?.finish()
                    }
                }
                // Runs even when activity was null; then viewModel stays null, this becomes null
                // and observeContentList does nothing.
                contentLiveData = viewModel?.content?.repository?.resultLiveData
                observeContentList(true)
            }
        }
    }

    /**
     * The article settings are written into the nested extras bundle when one exists; otherwise
     * they go both at the top level and as a new extras bundle.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        val extras = savedInstanceState.getBundle(KEY_BUNDLE)

        val args = Factory.createArguments(uriPath, contentFetchIdParamKey, baseUrl, isNcp, fetchFromDatabase)

        if (extras != null) {
            // Merge the arguments into the existing extras
            extras.putAll(args)
        } else {
            // No extras yet: save the arguments and store them as the extras bundle
            savedInstanceState.putAll(args)
            savedInstanceState.putParcelable(KEY_BUNDLE, args)
        }
    }

    /**
     * The autoplay manager is held through a weak reference, so it may already be cleared, in
     * which case the call is skipped.
     */
    override fun onPause() {
        super.onPause()
        autoplayManager?.get()?.onPause()
    }

    override fun onResume() {
        super.onResume()
        autoplayManager?.get()?.onResume()

        // Track the page view only the first time the Fragment is resumed
        if (!analyticsReported) {
            analyticsReported = true
            TrackingUtils.logArticlePageView(contentFetchId, addTrackParams)
        }
    }


    /**
     * Removes a visible connection error before binding, so a successful retry does not leave the
     * label over the article.
     */
    override fun bindContent() {
        if (errorView?.isAttachedToWindow ?: false) {
            (view as? ViewGroup)?.removeView(errorView)
        }
        super.bindContent()
    }

    /**
     * Passing true creates a fresh observer and attaches it forever; false detaches whichever
     * observer was stored last.
     */
    private fun observeContentList(observing: Boolean) {
        contentLiveData?.run {
            if (observing) {
                observer = ConnectionErrorObserver()
                observer?.let {
                    this@run.observeForever(it)
                }
            } else {
                observer?.let {
                    this.removeObserver(it)
                }
            }
        }
    }

    /**
     * Detaches the forever observer before the view goes away, since it would otherwise keep the
     * fragment reachable and keep receiving results.
     */
    override fun onDestroyView() {
        observeContentList(false)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Only a finishing activity clears the session and resets the stream; during a
        // configuration change the view model keeps them for the next instance.
        if (activity?.isFinishing == true) {
            viewModel?.apply {
                clearSession()
                content?.reset()
                content = null
                contentLiveData = null
                // Clearing restored makes the next use of this view model build a new stream.
                restored = false
            }
        }
        viewModel = null
        // Logged on every destroy, whether or not the activity is finishing.
        TrackingUtils.logArticleBackClick(contentFetchId, addTrackParams)
        super.onDestroy()
    }

    /**
     * Creates the label once and re-adds it whenever it is not a child of the current root view;
     * the text and icon are set only when it is first created, so later calls with other ids keep
     * the first ones.
     */
    private fun showErrorView(stringResId: Int, iconResId: Int) {
        if (errorView == null || errorView!!.parent !== view) {
            if (errorView == null) {
                errorView = TextView(activity).apply {
                    // Layout params are chosen by the root type so that the label is centred;
                    // other ViewGroup types get the default params from addView.
                    if (view is RelativeLayout) {
                        layoutParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT).also {
                            it.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        }
                    } else if (view is LinearLayout) {
                        layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT).also {
                            it.gravity = Gravity.CENTER
                        }
                    }
                    val textAndIconColor = ContextCompat.getColor(activity!!, AppResources.Colors.article_view_text)
                    setText(stringResId)
                    setTextColor(textAndIconColor)
                    typeface = ResourcesCompat.getFont(activity!!, AppResources.Fonts.yahoo_sans_regular)
                    textSize = 18f
                    val drawable = ContextCompat.getDrawable(activity!!, iconResId)
                    drawable?.apply {
                        // Mutating first keeps the tint from changing other drawables loaded from
                        // the same resource.
                        mutate()
                        DrawableCompat.setTint(this, textAndIconColor)
                    }
                    compoundDrawablePadding = 5
                    // The relative slots are start, top, end and bottom, so the icon sits below
                    // the text.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
                }
            }

            // A view that still has a parent cannot be added elsewhere, so it is detached from any
            // old root first.
            if (view is ViewGroup) {
                (errorView?.parent as? ViewGroup)?.removeView(errorView)
                (view as ViewGroup).addView(errorView)
            }
        }
    }

    /**
     * Nested rather than inner, so it holds only the fragment passed in; a null list is ignored.
     */
    private class ContentListObserver(private val fragment: ArticleFragment) : Observer<List<Identifiable>?> {
        override fun onChanged(t: List<Identifiable>?) {
            if (t != null) {
                // The content is cleared before the lookup, so an id missing from the new list
                // leaves it null rather than stale.
                fragment.content = null

                val viewModel: ArticleViewModel? = fragment.viewModel
                // A new lookup is built on every change so that it wraps the feed source the view
                // model holds right now.
                fragment.contentProvider = ArticleContentLookup(viewModel?.content)
                fragment.content = fragment.contentProvider?.getContent(fragment.contentFetchId)
                fragment.bindContent()
            }
        }
    }

    /**
     * Inner, so it can hide the progress bar and add the error label on this fragment.
     */
    inner class ConnectionErrorObserver : Observer<OneTimeValue<ResponseStatus>> {
        override fun onChanged(error: OneTimeValue<ResponseStatus>?) {
            // A forever observer can fire while the fragment is detached, so it does nothing
            // unless the fragment is added and has a live activity.
            if (isAdded && activity != null && activity?.applicationContext != null) {
                progressBar?.visibility = View.GONE
                error?.apply {
                    // take() supplies the status; a null result means there is nothing to handle,
                    // and only a status whose success is false shows the error label.
                    take()?.apply {
                        if (!success) {
                            this@ArticleFragment.showErrorView(
                                    AppResources.Strings.dpsdk_connection_error,
                                    AppResources.Drawables.dpsdk_ic_connection_error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the feed item with the given id and maps it to article data; yields null when there is
     * no feed source or no match.
     */
    class ArticleContentLookup(private val feedSource: FeedSource?) : ContentFragment.ContentProvider {
        override fun getContent(uuid: String): IArticleContent? =
                feedSource?.getContentById(uuid)?.let { ArticleDataMapper.toArticleData(it) }
    }

    /**
     * Collects the article settings on top of the base builder; the param key defaults to "uuid".
     */
    class Builder : ContentFragment.Builder {

        private var fragmentClass: Class<out ArticleFragment>? = ArticleFragment::class.java

        var contentFetchIdParamKey: String? = "uuid"
        var baseUrl: String? = null
        var uriPath: String? = null
        var isNcp: Boolean = false
        var fetchFromDatabase: Boolean = false

        constructor(uuid: String) : super(uuid) {
            // Without an initialized DoublePlay the base URL stays null, so unless the article is
            // cached, onActivityCreated rejects it and finishes the activity.
            if (DoublePlay.isInitialized) {
                baseUrl = DoublePlay.getConfig().networkConfiguration.defaultBaseUrl
            }
        }

        /**
         * Private, so a URI path can only be set together with an explicit param key through the
         * public three-argument constructor.
         */
        private constructor(contentFetchId: String, uriPath: String) : this(contentFetchId) {
            this.uriPath = uriPath
        }

        constructor(contentFetchId: String, uriPath: String, contentFetchIdParamKey: String)
                : this(contentFetchId, uriPath) {
            this.contentFetchIdParamKey = contentFetchIdParamKey
        }

        @Throws(IllegalStateException::class)
        fun build(): ArticleFragment {
            // fragmentClass is set at declaration and never reassigned in this builder.
            return Factory.createFragment(
                    fragmentClass!!, extras, contentProvider, position, contentFetchId, autoplayManager, addTrackParams, viewConfig, articleEventListener, settings, contentRepository, uriPath, contentFetchIdParamKey, baseUrl, isNcp, fetchFromDatabase)
        }
    }

    companion object Factory {

        /**
         * Bundle keys shared by createArguments, restoreArguments and onSaveInstanceState;
         * changing one breaks restoring fragments saved under the old key.
         */
        private const val KEY_BUNDLE = "com.quatador.doubleplay.fragment.ContentFragment.KEY_BUNDLE"
        private const val KEY_CONTENT_FETCH_URI_PATH = "com.quatador.doubleplay.fragment.ArticleFragment.KEY_CONTENT_FETCH_URI_PATH"
        private const val KEY_CONTENT_FETCH_ID_PARAM_KEY = "com.quatador.doubleplay.fragment.ArticleFragment.KEY_CONTENT_FETCH_ID_PARAM_KEY"
        private const val KEY_CONTENT_BASE_URL_PARAM_KEY = "com.quatador.doubleplay.fragment.ArticleFragment.KEY_CONTENT_BASE_URL_PARAM_KEY"
        private const val KEY_CONTENT_IS_NCP = "com.quatador.doubleplay.fragment.ArticleFragment.KEY_CONTENT_IS_NCP"
        private const val KEY_CONTENT_FETCH_FROM_DATABASE = "com.quatador.doubleplay.fragment.ArticleFragment.KEY_CONTENT_FETCH_FROM_DATABASE"

        /**
         * Null strings are stored as null, and restoreArguments reads them back as null.
         */
        internal fun createArguments(uriPath: String?,
                                     contentFetchIdParamKey: String?,
                                     baseUrl: String?,
                                     isNcp: Boolean,
                                     fetchFromDatabase: Boolean): Bundle {
            val args = Bundle()
            args.putString(KEY_CONTENT_FETCH_URI_PATH, uriPath)
            args.putString(KEY_CONTENT_FETCH_ID_PARAM_KEY, contentFetchIdParamKey)
            args.putString(KEY_CONTENT_BASE_URL_PARAM_KEY, baseUrl)
            args.putBoolean(KEY_CONTENT_IS_NCP, isNcp)
            args.putBoolean(KEY_CONTENT_FETCH_FROM_DATABASE, fetchFromDatabase)

            return args
        }

        internal fun createFragment(
                fragmentClass: Class<out ArticleFragment>,
                extras: Bundle?,
                contentProvider: ContentFragment.ContentProvider?,
                position: Int,
                contentFetchId: String,
                autoPlayManager: WeakReference<ArticleAutoPlayManager>?,
                addTrackParams: HashMap<String, Any?>?,
                viewConfig: DPArticleViewConfig?,
                articleEventListener: ArticleActionHandler?,
                settings: ArticleSettings?,
                contentRepository: ArticleContentRepository?,
                uriPath: String?,
                contentFetchIdParamKey: String?,
                baseUrl: String?,
                isNcp: Boolean,
                fetchFromDatabase: Boolean): ArticleFragment {
            // Falls back to a plain ArticleFragment when the requested class cannot be created by
            // reflection.
            val fragment: ArticleFragment = try {
                fragmentClass.newInstance() ?: ArticleFragment()
            } catch (e: InstantiationException) {
                ArticleFragment()
            } catch (e: IllegalAccessException) {
                ArticleFragment()
            }

            val args = ContentFragment.buildArguments(
                    position, contentFetchId, addTrackParams as HashMap<String, Any>?, viewConfig, extras, settings)
            // Article settings are merged over the base arguments, so the fragment is recreated
            // with the same fetch settings.
            args.putAll(createArguments(uriPath, contentFetchIdParamKey, baseUrl, isNcp, fetchFromDatabase))

            fragment.arguments = args
            // These references are set on the instance only and are not part of the arguments
            // bundle.
            fragment.autoplayManager = autoPlayManager
            fragment.contentProvider = contentProvider
            fragment.articleEventListener = articleEventListener
            fragment.contentRepository = contentRepository
            return fragment
        }
    }
}

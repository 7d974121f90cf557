/*
 * Hosts one article view. Its identifier, position, tracking params, view config and settings are
 * read in onCreate, either from a nested bundle in saved state or from the fragment arguments.
 * onSaveInstanceState writes the same fields back through buildArguments. onCreateView builds a
 * custom or default article view and binds content resolved through contentProvider.
 * onActivityCreated then sends related stories from contentRepository, or an empty list, into that
 * view. The provider and repository are not written to the bundle, so they are only present when
 * assigned on the instance.
 */
package com.quatador.doubleplay.article.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager
import com.quatador.doubleplay.article.fragment.delegate.DPArticleViewConfig
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticleContentRepository
import com.quatador.doubleplay.article.interfaces.ArticlePartView
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.ArticleView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import java.util.HashMap

open class ContentFragment : Fragment() {
    var contentProvider: ContentProvider? = null
    var content: IArticleContent? = null
    var contentRepository: ArticleContentRepository? = null
    @JvmField
    var contentFetchId: String = ""
    /**
     * Kept as 0 when the restored bundle has no KEY_POSITION entry, since getInt then returns its
     * default.
     */
    private var position: Int = 0
    var autoplayManager: WeakReference<ArticleAutoPlayManager>? = null
    var addTrackParams: HashMap<String, Any>? = null
    var articleEventListener: ArticleActionHandler? = null
    var progressBar: ProgressBar? = null
    private var viewConfig :DPArticleViewConfig? = null
    private var articleView: ArticlePartView? = null
    private var settings: ArticleSettings? = null
    private var delegate: ArticleViewDelegateManager? = null
    private var extras :HashMap<*,*>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority. After recreation the fields come from the nested bundle
        // written by onSaveInstanceState, and the original arguments are used only on first
        // creation.
        restoreArguments(if(savedInstanceState != null) savedInstanceState.getBundle(KEY_EXTRA_ARGUMENTS) else arguments )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Extras are passed as null, so only the fragment's own fields are saved. Position is kept
        // only when it is zero or more, and the id only when it is non-empty.
        val args = buildArguments(
                position,
                contentFetchId,
                addTrackParams,
                viewConfig,
                null,
                settings)
        outState.putParcelable( KEY_EXTRA_ARGUMENTS, args)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null ) {
            // Replaces the config restored in onCreate. This happens even when the arguments lack
            // the key, which leaves null and lets the saved-state fallback below apply.
            viewConfig = arguments?.getParcelable<DPArticleViewConfig>(KEY_ARTICLE_VIEW_CONFIG)
        }
        if (viewConfig == null) {
            viewConfig = savedInstanceState?.getParcelable<DPArticleViewConfig>(KEY_ARTICLE_VIEW_CONFIG)
        }

        // A config that asks for a custom view builds the view itself. Otherwise a default
        // ArticleView is built with a new delegate manager, which is also kept in delegate, and
        // with default settings when none were restored.
        articleView = if (viewConfig?.useCustomArticleView == true) {
            viewConfig!!.getCustomArticleView(activity as Context, savedInstanceState, articleEventListener )
        } else {
            ArticleView(activity as Context,
                        autoplayManager,
                        ArticleViewDelegateManager(null, requireContext(), viewConfig).also{ this.delegate  = it },
                        addTrackParams as HashMap<String, Any?>?,
                        articleEventListener,
                        settings ?: ArticleSettings())
        }
        // Set initial layout params
        articleView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The loading bar is looked up inside the article view and stays visible until bindContent
        // finds content to show.
        progressBar = articleView!!.findViewById(R.id.content_loading_progress_bar)
        progressBar?.visibility = View.VISIBLE
        // Binding here shows content at once when it is already known, such as when it was
        // resolved in restoreArguments.
        bindContent()
        return articleView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A blank id skips related stories entirely, so the view gets no related list at all.
        if (activity != null && !contentFetchId.isBlank()) {
            val repository = contentRepository
            if (repository == null) {
                // Without a repository an empty list is bound.
                bindRelatedStories(emptyList())
            } else {
                // The observer is tied to the fragment's view lifecycle, so it stops when the view is destroyed.
                repository.observeArticles(contentFetchId)?.observe(viewLifecycleOwner, RelatedStoriesObserver(this))
            }
        }

        // Initialises the article view after related stories are wired up, and only while a
        // context is attached.
        context?.let { articleView?.init(it) }
    }

    // Binds related stories, leaving out the article currently shown
    private class RelatedStoriesObserver(private val owner: ContentFragment): Observer<List<IArticleContent>> {
        /**
         * Drops the shown article by uuid. For example, items with ids "a" and "b" and a
         * contentFetchId of "a" bind only "b".
         */
        override fun onChanged(newItems: List<IArticleContent>) {
            owner.bindRelatedStories(newItems.filter { it.uuid != owner.contentFetchId })
        }
    }


    protected open fun bindContent() {
        // Fetches lazily, so content set directly or resolved during restore is not fetched again.
        if (content == null && !TextUtils.isEmpty(contentFetchId)) {
            content = contentProvider?.getContent(contentFetchId)
        }
        // When the view or the content is missing, nothing is bound and the progress bar stays
        // visible.
        if ((articleView != null ) && (content != null)) {
            progressBar?.visibility = View.GONE
            if (viewConfig?.useCustomArticleView == true) {
                viewConfig?.doCustomArticleViewBind(articleView!!, content!!, position, autoplayManager)
            }
            else {
                articleView!!.bind(content!!, position, autoplayManager)
            }
        }
    }

    open fun restoreArguments(savedArguments: Bundle?) {
        // A null bundle leaves every field at its current value.
        savedArguments ?: return
        contentFetchId = savedArguments.getString(KEY_CONTENT_FETCH_ID) ?: ""
        // Resolves only when contentProvider was assigned before onCreate. Otherwise content stays
        // null and bindContent tries the provider again.
        content = contentProvider?.getContent(contentFetchId)
        position = savedArguments.getInt(KEY_POSITION)
        addTrackParams = savedArguments.getSerializable(KEY_ADD_TRACK_PARAMS) as HashMap<String, Any>?
        viewConfig = savedArguments.getParcelable<DPArticleViewConfig>(KEY_ARTICLE_VIEW_CONFIG)
        settings =  savedArguments.getParcelable<ArticleSettings>(KEY_ARTICLE_SETTINGS)
        // Content and id must not both be missing. A fragment with neither logs a handled
        // exception and finishes its host activity.
        if (content == null && TextUtils.isEmpty(contentFetchId)) {
            val exp = Exception("ContentFragment must be initialized with valid content or a valid UUID")
            YCrashManager.logHandledException(exp)
            val currentActivity = activity
            currentActivity?.let {
                it.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        articleView?.run {
            // Releases the view's resources only when the fragment is no longer added or the
            // activity is finishing. A view torn down while the fragment stays added is released
            // without this call.
            if(!isAdded || activity!!.isFinishing) {
                release()
            }
            setOnTouchListener(null)
            // Inside run this assigns the fragment's property, so later calls such as
            // bindRelatedStories see a null view.
            articleView = null
        }
        clearExtras()
    }

    override fun onDestroy() {
        // Clears Glide's memory cache only when the host activity is finishing.
        if (activity != null && activity!!.isFinishing && context != null) {
            Glide.get(context!!).clearMemory()
        }
        super.onDestroy()
    }

    fun clearExtras() {
        extras?.clear()
    }


    interface ContentProvider {
        fun getContent(uuid: String): IArticleContent?
    }

    /**
     * Position starts at -1, which buildArguments treats as unset. Both shown setters return the
     * builder so calls can be chained.
     */
    open class Builder(protected var contentFetchId: String) {
        @JvmField
        var position = -1
        protected var extras: Bundle? = Bundle.EMPTY
        protected var autoplayManager: WeakReference<ArticleAutoPlayManager>? = null
        @JvmField
        var addTrackParams : HashMap<String, Any?>? = null
        @JvmField
        var viewConfig : DPArticleViewConfig? = null
        protected var articleEventListener : ArticleActionHandler? = null
        protected var settings : ArticleSettings? = null
        protected var contentProvider : ContentProvider? = null
        protected var contentRepository : ArticleContentRepository? = null

        private var fragmentClass: Class<out ContentFragment> = ContentFragment::class.java


        fun setArticleSettings(settings: ArticleSettings): Builder {
            this.settings = settings
            return this
        }


        fun setAutoplayManager(autoplayManager: ArticleAutoPlayManager): Builder {
            // Holds the manager weakly, so a builder that keeps a reference to it does not keep it
            // alive.
            this.autoplayManager = WeakReference(autoplayManager)
            return this
        }

    }

    companion object {
        const val KEY_POSITION = "com.quatador.doubleplay.fragment.ContentFragment.KEY_POSITION"
        private const val KEY_ADD_TRACK_PARAMS = "com.quatador.doubleplay.fragment.ContentFragment.KEY_ADD_TRACK_PARAMS"
        const val KEY_CONTENT_FETCH_ID = "com.quatador.doubleplay.fragment.ContentFragment.KEY_CONTENT_FETCH_ID"
        const val KEY_EXTRA_ARGUMENTS = "com.quatador.doubleplay.fragment.ContentFragment.KEY_BUNDLE"
        const val KEY_ARTICLE_SETTINGS =  "com.quatador.doubleplay.fragment.ContentFragment.KEY_ARTICLE_SETTINGS"
        private const val KEY_ARTICLE_VIEW_CONFIG = "com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG"
        private fun isValidPosition(position: Int): Boolean {
            // Accepts only non-negative positions. For example, the Builder default of -1 fails,
            // so KEY_POSITION is omitted and restoreArguments later reads 0.
            return position != -1 && position >= 0
        }

        /**
         * Builds the bundle that restoreArguments reads. Extras are merged after the view config,
         * so an extras entry under the same key replaces it. Settings are written last, so they
         * replace any extras entry under KEY_ARTICLE_SETTINGS.
         */
        fun buildArguments(
                position: Int,
                contentFetchId: String?,
                addTrackParams: HashMap<String, Any>?,
                viewConfig : DPArticleViewConfig?,
                extras: Bundle?,
                settings: ArticleSettings?): Bundle {
            return Bundle().apply{
                run {
                    if (isValidPosition(position)) {
                        putInt(KEY_POSITION, position)
                    }
                    if (!TextUtils.isEmpty(contentFetchId)) {
                        putString(KEY_CONTENT_FETCH_ID, contentFetchId)
                    }
                    // Written even when null, so restoreArguments reads a null map rather than a
                    // missing key.
                    putSerializable(KEY_ADD_TRACK_PARAMS, addTrackParams)
                    viewConfig?.let{ putParcelable(KEY_ARTICLE_VIEW_CONFIG, it)}
                    if (extras != null && !extras.isEmpty) {
                        putAll(extras)
                    }
                    settings?.let{ putParcelable(KEY_ARTICLE_SETTINGS, it)}

                }
            }
        }
    }

    private fun bindRelatedStories(newList: List<IArticleContent>) {
        // A custom config binds related stories through its own hook. The default path goes
        // through the article view and does nothing when that view has been cleared.
        if (viewConfig?.useCustomArticleView==true) {
            viewConfig?.doCustomArticleViewRelatedStoriesBind(articleView!!, newList)
        } else {
            articleView?.bindList(newList)
        }
    }
}

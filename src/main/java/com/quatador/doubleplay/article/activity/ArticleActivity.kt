/*
 * Hosts a single ArticleFragment in a full-screen container and gives it what it needs. On a fresh
 * start, the launching intent goes through onNewIntent. That either builds the fragment from a
 * deep-link URI or reads the article parameters from the extras. On recreation, the same
 * parameters are read back from the saved state, which onSaveInstanceState writes under the same
 * keys. Every attached ArticleFragment gets the autoplay manager, ArticleElementClickListener and
 * a related-stories repository in onAttachFragment; the repository falls back to
 * DefaultRelatedStoriesProvider when the DoublePlay configuration supplies none.
 */
package com.quatador.doubleplay.article.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.article.actions.ArticleActions
import com.quatador.doubleplay.article.actions.HomerunEndpoints
import com.quatador.doubleplay.article.counter.ArticleCounter
import com.quatador.doubleplay.article.fragment.ArticleFragment
import com.quatador.doubleplay.article.fragment.delegate.DPArticleViewConfig
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticleContentRepository
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.mapper.ArticleDataMapper
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.ui.common.actions.ClickType
import com.yahoo.android.yconfig.YConfig
import java.lang.ref.WeakReference

/**
 * These keys are shared by intent extras and saved state, because restoreFromBundle reads both
 * through the same names, so renaming a key affects both launch and recreation.
 */
private const val ARTICLE_CONTENT_UUID = "ARTICLE_CONTENT_UUID"
private const val POSITION = "POSITION"
private const val FETCH_FROM_DATABASE = "FETCH_FROM_DATABASE"
private const val CONTENT_ITEM_FETCH_URI_PATH = "CONTENT_ITEM_FETCH_URI_PATH"
private const val CONTENT_ITEM_FETCH_UUID_PARAM_KEY = "CONTENT_ITEM_FETCH_UUID_PARAM_KEY"
private const val CONTENT_ITEM_FETCH_BASE_URL_KEY = "CONTENT_ITEM_FETCH_BASE_URL_KEY"
private const val KEY_IS_NCP = "KEY_IS_NCP"
private const val DP_ARTICLE_VIEW_CONFIG_KEY = "com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG"
private const val KEY_ADDITIONAL_TRACKING_PARAMS = "KEY_ADDITIONAL_TRACKING_PARAMS"
private const val DEFAULT_UUID_KEY = "uuid"

/**
 * This is the activity that houses the [ArticleFragment].
 */
class ArticleActivity : AppCompatActivity() {
    /**
     * Launch parameters are filled by restoreFromBundle and written back by onSaveInstanceState;
     * deep-link launches never read them, so they keep their defaults there.
     */
    private var articleContentUuid: String? = null
    private var contentItemFetchUuidParamKey: String? = null
    private var contentItemFetchUriPath: String? = null
    private var contentItemFetchBaseUrl: String? = null
    private var isNcp: Boolean = false
    private var articleViewConfig: DPArticleViewConfig? = null
    private var additionalTrackingParams: HashMap<String, Any?>? = null
    /**
     * Holds -1 until restored, but Bundle.getInt yields 0 rather than -1 when the extras lack
     * POSITION.
     */
    private var position = -1
    private var fetchFromDatabase = false
    /**
     * The activity holds this manager strongly, while the fragment only receives a WeakReference
     * to it, so this field is what keeps it reachable.
     */
    private var articleSessionManager: ArticleAutoPlayManager? = null
    private var elementListener: ArticleActionHandler? = null
    private var relatedStoriesProvider: ArticleContentRepository? = null
    private var currentArticleFragment: ArticleFragment? = null

    /**
     * Returns whatever sits in the container, or null when the container is empty or holds another
     * fragment type; restoreFromBundle uses this to avoid rebuilding a fragment the
     * FragmentManager already restored.
     */
    private val articleFragment: ArticleFragment?
        get() = supportFragmentManager.findFragmentById(AppResources.IdResources.article_fragment_container)?.let { fragment ->
            fragment as? ArticleFragment
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutResources.dp_activity_article)
        window.setBackgroundDrawable(null)

        // Only a fresh start handles the launch intent; after recreation, restoreFromBundle
        // refills the fields and builds a fragment only if none was restored.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        } else {
            restoreFromBundle(savedInstanceState)
        }

        // Runs after the intent or bundle handling above, so the ArticleCounter.getCount read
        // while building the fragment happens before this increment.
        ArticleCounter.increment()
    }

    override fun onResume() {
        super.onResume()
        // full screen
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Called directly from onCreate for a fresh launch, and by the system for later intents;
     * setIntent is never called here, so onBackPressed keeps checking the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // A VIEW intent without data builds nothing, leaving the container empty.
            if (Intent.ACTION_VIEW == action) {  // deep linking
                val data = intent.data
                if (data != null) {
                    val articlePath = HomerunEndpoints.getUrlToArticlePath()
                    val articlePathParam = HomerunEndpoints.getUrlParamKey()
                    val deepLinkingUri = data.toString()
                    // Deep-link fragments get no settings, position or view config here;
                    // onAttachFragment still supplies the listener, repository and autoplay
                    // manager.
                    val fragment = ArticleFragment
                        .Builder(deepLinkingUri, articlePath, articlePathParam)
                        .build()
                    showArticleFragment(fragment)
                }
            } else {
                val bundle = intent.extras
                if (bundle != null) {
                    // When the container already holds an ArticleFragment, only the fields change
                    // and the shown article stays.
                    restoreFromBundle(bundle)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts a configuration fetch on every start, not only on creation.
        YConfig.getInstance(this).fetch()
    }

    // When the article was opened through an ACTION_VIEW intent, just finish.
    override fun onBackPressed() =
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            finish()
        } else {
            super.onBackPressed()
        }

    /**
     * Serves both saved state and launch extras. A missing string key leaves its field null, the
     * builder below then skips it, and the builder's own default is kept.
     */
    private fun restoreFromBundle(savedInstanceState: Bundle) {
        articleContentUuid = savedInstanceState.getString(ARTICLE_CONTENT_UUID)
        contentItemFetchUriPath = savedInstanceState.getString(CONTENT_ITEM_FETCH_URI_PATH)
        contentItemFetchUuidParamKey = savedInstanceState.getString(CONTENT_ITEM_FETCH_UUID_PARAM_KEY)
        contentItemFetchBaseUrl = savedInstanceState.getString(CONTENT_ITEM_FETCH_BASE_URL_KEY)
        isNcp = savedInstanceState.getBoolean(KEY_IS_NCP)
        articleViewConfig = savedInstanceState.getParcelable(DP_ARTICLE_VIEW_CONFIG_KEY)
        additionalTrackingParams = savedInstanceState.getSerializable(KEY_ADDITIONAL_TRACKING_PARAMS) as HashMap<String, Any?>?
        position = savedInstanceState.getInt(POSITION)
        fetchFromDatabase = savedInstanceState.getBoolean(FETCH_FROM_DATABASE)
        // The Elvis operator keeps an existing manager and listener when this is called again for
        // a new intent, whereas the repository is looked up afresh each time.
        articleSessionManager = articleSessionManager ?: ArticleAutoPlayManager(this)
        elementListener = elementListener ?: ArticleElementClickListener()
        relatedStoriesProvider = DoublePlay.getConfig().articleConfiguration?.relatedStoriesProvider ?: DefaultRelatedStoriesProvider()
        if (articleFragment == null) {
            // The uuid is a precondition: the non-null assertion throws when neither extras nor
            // state carry ARTICLE_CONTENT_UUID.
            showArticleFragment(ArticleFragment.Builder(articleContentUuid!!)
                .apply {
                    contentItemFetchUriPath?.let {
                        uriPath = it
                    }
                    contentItemFetchUuidParamKey?.let {
                        contentFetchIdParamKey = it
                    }
                    contentItemFetchBaseUrl?.let {
                        baseUrl = it
                    }
                    isNcp = this@ArticleActivity.isNcp
                    articleViewConfig?.let {
                        viewConfig = it
                    }
                    articleSessionManager?.let {
                        setAutoplayManager(it)
                    }
                    this@ArticleActivity.additionalTrackingParams?.let {
                        addTrackParams = it
                    }
                    position = this@ArticleActivity.position
                    fetchFromDatabase = this@ArticleActivity.fetchFromDatabase

                    val articleConfig = DoublePlay.getConfig().articleConfiguration
                    articleConfig?.let {
                        val settings = it.toSettings()
                        val sponsoredMomentsFrequency = DoublePlay.getConfig().articleConfiguration?.sponsoredMomentsFrequency ?: 0
                        // Sponsored moments stay on only when the settings allow them and the
                        // frequency is 0 or divides the article count. With frequency 3, counts 3
                        // and 6 keep them on, while counts 4 and 5 turn them off.
                        settings.sponsoredMomentsAdEnabled = settings.sponsoredMomentsAdEnabled && (
                                sponsoredMomentsFrequency == 0 || ArticleCounter.getCount() % sponsoredMomentsFrequency == 0)
                        setArticleSettings(settings)
                    }
                }
                .build())
        }
    }

    /**
     * executePendingTransactions runs the replace immediately, so the fragment is attached, and
     * onAttachFragment has injected its collaborators, before this returns.
     * commitAllowingStateLoss lets the replace proceed even after state was saved.
     */
    private fun showArticleFragment(fragment: ArticleFragment) {
        currentArticleFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(AppResources.IdResources.article_fragment_container, fragment)
            .commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Fires for every attached fragment, including ones the FragmentManager restores itself, so
     * collaborators are created lazily here too; fragments of other types are ignored.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Create these managers if they're null
        articleSessionManager = articleSessionManager ?: ArticleAutoPlayManager(this)
        elementListener = elementListener ?: ArticleElementClickListener()
        relatedStoriesProvider = DoublePlay.getConfig().articleConfiguration?.relatedStoriesProvider ?: DefaultRelatedStoriesProvider()
        (fragment as? ArticleFragment)?.apply {
            autoplayManager = WeakReference(articleSessionManager)
            articleEventListener = elementListener
            // relatedStoriesProvider was assigned a non-null value just above, so this assertion
            // holds.
            contentRepository = relatedStoriesProvider!!
        }
    }

    /**
     * Null strings and a null view config are left out, and restoreFromBundle reads them back as
     * null; the tracking map is written even when null.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        contentItemFetchUuidParamKey?.let { outState.putString(CONTENT_ITEM_FETCH_UUID_PARAM_KEY, it) }
        contentItemFetchUriPath?.let { outState.putString(CONTENT_ITEM_FETCH_URI_PATH, it) }
        contentItemFetchBaseUrl?.let { outState.putString(CONTENT_ITEM_FETCH_BASE_URL_KEY, it) }
        articleContentUuid?.let { outState.putString(ARTICLE_CONTENT_UUID, it) }
        articleViewConfig?.let { outState.putParcelable(DP_ARTICLE_VIEW_CONFIG_KEY, it) }
        outState.putBoolean(KEY_IS_NCP, isNcp)
        outState.putSerializable(KEY_ADDITIONAL_TRACKING_PARAMS, additionalTrackingParams)
        outState.putInt(POSITION, position)
        outState.putBoolean(FETCH_FROM_DATABASE, fetchFromDatabase)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds a related-stories stream of at most five items with ads off, using the configured
     * category filters plus the article uuid. With no filters configured, it emits a single empty
     * list.
     */
    class DefaultRelatedStoriesProvider : ArticleContentRepository {
        override fun observeArticles(uuid: String): LiveData<List<IArticleContent>> {
            val e = DoublePlay.getConfig().articleConfiguration?.relatedStoriesCategoryFilters
            return e?.let {
                val customQueryMap = e.customQueryMap ?: HashMap()
                // Writes the uuid into the configured filter's own query map, so each call
                // overwrites the previous uuid on that shared object.
                customQueryMap[DEFAULT_UUID_KEY] = uuid
                e.customQueryMap = customQueryMap
                val streamTypes = listOf(e)
                val stream = DoublePlayCore.createDataStream(
                    streamTypes,
                    false,
                    adsEnabledInStream = false,
                    streamLimit = 5
                )
                val relatedStories = MediatorLiveData<List<Identifiable>>()
                val streams = stream.start()
                relatedStories.addSource(streams.itemsLiveData) { relatedStories.postValue(it) }
                // Any resultLiveData emission, whatever its value, posts the current items from
                // itemsLiveData, or an empty list when there are none.
                relatedStories.addSource(streams.resultLiveData) { relatedStories.postValue(streams.itemsLiveData.value ?: emptyList()) }
                // Drops items for which ArticleDataMapper returns null, so the result can be
                // shorter than the source list.
                Transformations.map(relatedStories) { list: List<Identifiable> ->
                    ArrayList<IArticleContent>().apply {
                        list.forEach {
                            val article = ArticleDataMapper.toArticleData(it)
                            if (article != null) {
                                add(article)
                            }
                        }
                    }
                }
            } ?: MutableLiveData<List<IArticleContent>>().apply { postValue(emptyList()) }
        }

        companion object
    }

    class ArticleElementClickListener : ArticleActionHandler {
        /**
         * Returns the configured link handler's value only when it is a Boolean; any other value,
         * or no handler at all, yields false.
         */
        override suspend fun handleAction(linkUrl: String, context: Context): Boolean {
            return DoublePlay.getConfig().articleConfiguration?.linkClickHandler?.let {
                (it.getValue() as? Boolean) ?: false
            } ?: false
        }

        override fun showAction(actionType: ClickType, content: IArticleContent, context: Context) {
            // Actions need an Activity context; other contexts and unlisted click types do
            // nothing.
            if (context is Activity) {
                when (actionType) {
                    ClickType.SHARE_CLICK -> ArticleActions.shareArticle(content, context)
                    ClickType.MEDIA_CLICK -> ArticleActions.openSlideshow(content, context)
                    ClickType.COMMENTS_CLICK -> ArticleActions.openLink(content, context)
                    ClickType.RELATED_STORY_CLICK -> ArticleActions.checkArticleConfig(content, context)
                    else -> { /* no-op */
                    }
                }
            }
        }
    }

    /**
     * Can only be created through the uuid constructor, because the no-argument one is private.
     * Its defaults are position -1, uuidKey "uuid", empty extras and ArticleActivity as the target
     * class.
     */
    class ArticleIntentBuilder private constructor() {
        var fetchUuidParamKey: String? = null
        var isNcp: Boolean = false
        var viewConfig: DPArticleViewConfig? = null
        var trackingParams: HashMap<String, Any?>? = null
        var fetchFromDatabase: Boolean = false
        var position = -1
        var activityClass: Class<out ArticleActivity> = ArticleActivity::class.java
        var extras: Bundle = Bundle.EMPTY
        var uuidKey: String = DEFAULT_UUID_KEY
        var fetchBaseUrl: String? = null
        var articleUuid: String? = null

        /**
         * Runs before the secondary constructor body. DoublePlay.getConfig() is read only once
         * DoublePlay is initialized; otherwise fetchBaseUrl stays null.
         */
        init {
            if (DoublePlay.isInitialized) {
                fetchBaseUrl = DoublePlay.getConfig().networkConfiguration.defaultBaseUrl
            }
        }

        constructor(uuid: String) : this() {
            articleUuid = uuid
        }
    }

    companion object
}

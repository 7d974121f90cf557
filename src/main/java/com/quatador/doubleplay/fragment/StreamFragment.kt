/*
 * Shows a stream of Identifiable items in a RecyclerView, fed by a StreamViewModel whose requester
 * publishes the items as LiveData. onCreateView inflates the list; onActivityCreated then reads
 * the fragment arguments, builds the StreamAdapter and its delegate manager, creates and starts
 * the requester once per ViewModel, and subscribes StreamObserver to the items and ResultObserver
 * to the result status. ScrollListener drives autoplay, scroll and slot-view tracking, and
 * next-page loading at the end of the list. RefreshTask, RefreshListener and StopRefreshTask
 * handle timed and pull-to-refresh reloads, and card actions return through WeakActionHandler to
 * onResult, which opens slideshows or articles. The lifecycle callbacks register and tear down the
 * handler, observers and listeners in step with the view and the fragment.
 */
package com.quatador.doubleplay.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.R
import com.quatador.doubleplay.article.activity.ArticleActivity
import com.quatador.doubleplay.article.fragment.delegate.DPArticleViewConfig
import com.quatador.doubleplay.article.interfaces.ArticleRequest
import com.quatador.doubleplay.article.slideshow.SlideshowActivity
import com.quatador.doubleplay.article.actions.ActivityLauncher
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.config.SMAdPlacementConfigWrapper
import com.quatador.doubleplay.data.common.CategoryFilters
import com.quatador.doubleplay.fragment.delegate.DataFetchErrorHandler
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.fragment.delegate.StreamViewDelegateManager
import com.quatador.doubleplay.card.CardBinder
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.interfaces.DPFragmentCallback
import com.quatador.doubleplay.stream.CompositeAdapter
import com.quatador.doubleplay.stream.StreamViewModelBase
import com.quatador.doubleplay.stream.StreamAdapter
import com.quatador.doubleplay.stream.StreamViewModel
import com.quatador.doubleplay.stream.ViewModelBundleFactory
import com.quatador.doubleplay.muxer.event.OneTimeValue
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.cache.ContentCache
import com.quatador.doubleplay.tracking.TrackingUtils
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.util.DisplayUtils
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * Implements BundleCallback so card actions can reach onResult, normally through WeakActionHandler
 * rather than by holding this fragment directly.
 */
@Suppress("DEPRECATION")
open class StreamFragment : Fragment(), BundleCallback {

    /**
     * Assigned in onCreateView, so reading it earlier throws; onSaveInstanceState catches that
     * case and onDestroy checks isInitialized first.
     */
    internal lateinit var recyclerView: RecyclerView
    protected lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Built in onActivityCreated; StreamObserver, onResult and trackVisibleItems all index its
     * streamItemsList by adapter position.
     */
    internal lateinit var streamAdapter: StreamAdapter
    /**
     * Shown or hidden by setProgressVisible only when debugEnabled is true.
     */
    lateinit var progressIndicator: ProgressBar

    /**
     * Set from the host when it implements DPFragmentCallback, both in onAttach and in
     * onActivityCreated, and cleared in onDestroy.
     */
    private var fragmentCallback: DPFragmentCallback? = null
    /**
     * Added to the list in onActivityCreated only when it is non-null.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * lastItemTop, lastItemHeight and lastItemWidth hold the values from the previous onScrolled
     * call, so updatePresentations runs only when one of them changes.
     */
    private var lastItemTop = 0
    private var lastItemHeight = 0
    private var lastItemWidth = 0
    /**
     * True from onPause until onResume; refreshIfStale returns early while it is set.
     */
    private var paused = false
    /**
     * Read from the auto refresh config in onActivityCreated; a value of 0 or less stops
     * RefreshTask from being scheduled or rescheduled.
     */
    private var refreshIntervalSeconds = 0
    /**
     * First visible position, written by ScrollListener and onSaveInstanceState; only positive
     * values are restored.
     */
    private var savedScrollPosition = 0
    private var savedScrollOffset = 0
    /**
     * Stays null when the fragment has no arguments; it is passed to the adapter, the click
     * tracker, every tracking call and the article intent.
     */
    private var addTrackParams: HashMap<String, Any>? = null
    /**
     * Guarded by lock. It becomes true once this view's observers are registered and is reset in
     * onDestroyView, so the next view registers again.
     */
    private var dataLoaded = false
    /**
     * True while the loading footer is shown; setLoadingFooter uses it so a second footer is never
     * requested.
     */
    private var loadingMore = false
    private var adPlacementConfig: SMAdPlacementConfigWrapper? = null
    /**
     * Posted on handler; it is removed and has its reference cleared in onDestroy.
     */
    private var refreshTask: RefreshTask? = null
    /**
     * Monitor for dataLoaded, used by the registration block in onActivityCreated, by isDataLoaded
     * and by onDestroyView.
     */
    private val lock = Any()

    /**
     * Mirrors setUserVisibleHint and starts as true; onResume resumes autoplay only while it is
     * true.
     */
    private var userVisible = true
    @JvmField
    internal var lastRefreshTime: Long = -1
    @JvmField
    internal var source = "main"
    @JvmField
    internal var feedResultHandler: CardBinder? = null
    @JvmField
    internal var viewModel: StreamViewModel? = null

    /**
     * Unique per instance as milliseconds plus a random UUID. onCreateView replaces it from saved
     * state, so a recreated fragment passes the same key to StreamViewDelegateManager.
     */
    private var sessionKey: String = System.currentTimeMillis().toString() + "-" + UUID.randomUUID().toString()
    /**
     * Read once when the fragment is constructed; later config changes do not affect this
     * instance.
     */
    private val debugEnabled = DoublePlay.getConfig().showLoadingAnimationOnStart

    /**
     * Never assigned in this class; while it is null, list updates fall back to
     * notifyDataSetChanged and trackVisibleItems checks every visible position.
     */
    private var scrollPagination: CompositeAdapter? = null
    /**
     * Assigned only when the host activity resolves in onActivityCreated, which is why
     * setUserVisibleHint and onDestroy check isInitialized.
     */
    private lateinit var autoPlayManager: StreamAutoPlayManager
    private var scrollListener: ScrollListener? = null
    /**
     * Taken from the requester's repository and observed with observeForever, which is not tied to
     * a lifecycle, so onDestroyView must remove the observer.
     */
    private var resultLiveData: MutableLiveData<OneTimeValue<ResponseStatus>>? = null
    private var resultObserver: ResultObserver? = null
    private var articleViewConfig: DPArticleViewConfig? = null
    /**
     * Created lazily by createStreamDelegate and detached in onDestroyView, after which delegate
     * actions no longer reach this fragment.
     */
    private var actionHandler: WeakActionHandler? = null
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Previous first visible position, used by ScrollListener to log a scroll only when that
     * position changes.
     */
    private var lastFirstVisible = 0

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It is set to null
     * in onDestroy, so the safe calls on it then do nothing.
     */
    private var handler: Handler? = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restoring the key keeps the same session key across recreation; without saved state the
        // freshly generated key is kept.
        if (savedInstanceState != null) {
            sessionKey = savedInstanceState.getString(sessionKeyState, sessionKey)
        }

        // Arguments take precedence and saved state is the fallback; onSaveInstanceState writes
        // that saved copy.
        articleViewConfig = arguments?.getParcelable<DPArticleViewConfig>("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG")
            ?: savedInstanceState?.getParcelable<DPArticleViewConfig>("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG")

        val view = inflater.inflate(R.layout.dp_stream_fragment, null)
        recyclerView = view.findViewById(R.id.stream_list)
        progressIndicator = view.findViewById(R.id.progress_bar)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        articleViewConfig = arguments?.getParcelable<DPArticleViewConfig>("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG")
            ?: savedInstanceState?.getParcelable<DPArticleViewConfig>("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG")

        // When no activity can be resolved, the state of the activity is logged as a handled
        // exception and autoPlayManager stays unassigned.
        val hostActivity = ActivityLauncher.asActivity(activity)
        val autoplayManager = if (hostActivity != null) {
            StreamAutoPlayManager(hostActivity)
        } else {
            val message = (("DoublePlayFragment::onActivityCreated() has invalid activity!"
                    + " activity: " + (activity?.javaClass?.simpleName)
                    + ", isFinishing: "
                    + activity?.isFinishing
                    + ", isDestroyed: "
                    + activity?.isDestroyed))
            YCrashManager.logHandledException(Exception(message))
            null
        }
        if (autoplayManager != null) {
            this.autoPlayManager = autoplayManager
        }
        // Same assignment as onAttach, but checked against activity rather than the attach
        // context.
        if (activity is DPFragmentCallback) {
            fragmentCallback = activity as DPFragmentCallback
        }
        // Uses the host's binder when it has one; otherwise a DataFetchErrorHandler receives the
        // result statuses.
        feedResultHandler = fragmentCallback?.binder ?: DataFetchErrorHandler()
        // The bar stays visible until StreamObserver or ResultObserver calls
        // setProgressVisible(false).
        setProgressVisible(true)
        adPlacementConfig =
            arguments?.getParcelable("com.quatador.doubleplay.fragment.KEY_CATEGORY_SM_AD_PLACEMENT_CONFIG")

        // An unchecked cast; it yields null when the key is missing, and that null selects the
        // default params below.
        val params =
            arguments?.getSerializable("com.quatador.doubleplay.fragment.KEY_ADD_TRACK_PARAM") as HashMap<String, Any>?

        if (arguments != null) {
            // Use the passed in parameters, or the default ones if none were given.
            addTrackParams = if (params != null) params else TrackingUtils.withDefaultParams(null)
        }

        val categoryFilters: ArrayList<CategoryFilters> = arguments?.getParcelableArrayList(
            "com.quatador.doubleplay.fragment.KEY_CATEGORY_FILTERS"
        ) ?: ArrayList()

        // Joins the stream types in list order, so filters with types "news" and "sports" give
        // source "news, sports"; with no filters source stays "main".
        if (categoryFilters.isNotEmpty()) {
            var streamType = ""
            for (category in categoryFilters) {
                streamType = if (streamType.isEmpty()) category.streamType else streamType + ", " + category.streamType
            }
            source = streamType
        }

        // Layout configuration.
        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        // Data Adapter
        val streamDelegate = createStreamDelegate()
        // The adapter starts empty and is filled either from saved items below or by
        // StreamObserver.
        val streamItems = ArrayList<Identifiable>()
        val createViewHolderMap = createViewHolderMap()
        streamAdapter = StreamAdapter(
            streamItems,
            streamDelegate,
            createViewHolderMap,
            source,
            addTrackParams
        )
        // Tells RecyclerView that the adapter's item ids identify rows, so they can be matched
        // across updateItems calls.
        streamAdapter.setHasStableIds(true)
        recyclerView.adapter = streamAdapter
        // Needs autoPlayManager to be assigned, which happens only when the host activity resolved
        // above.
        autoPlayManager.setContainer(recyclerView)
        scrollListener = ScrollListener(this).also {
            // Remove before adding so the listener is never registered twice.
            recyclerView.removeOnScrollListener(it)
            recyclerView.addOnScrollListener(it)
        }

        if (savedInstanceState != null) {
            savedScrollPosition = savedInstanceState.getInt("CONTEXT_SAVED_SCROLL_POSITION", 0)
            savedScrollOffset = savedInstanceState.getInt("CONTEXT_SAVED_SCROLL_OFFSET", 0)
            // Position 0 is already the top, so only positive positions are restored, with the
            // saved pixel offset of the first child.
            if (savedScrollPosition > 0) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset)
            }
        }
        itemDecoration?.let { recyclerView.addItemDecoration(it) }

        // initialize ViewModel
        val appContext = activity!!.application
        val defaultFactory = ViewModelProvider.AndroidViewModelFactory(appContext)
        // Wraps the default AndroidViewModelFactory and hands it the saved state, so the ViewModel
        // can restore from the bundle written by saveState in onSaveInstanceState.
        val factory = ViewModelBundleFactory<StreamViewModel>(savedInstanceState, defaultFactory)
        // Scoped to this fragment, so the same ViewModel comes back after a configuration change,
        // and its restored flag then skips creating another requester.
        viewModel = ViewModelProviders.of(this, factory)[StreamViewModel::class.java]

        val filters: ArrayList<CategoryFilters> =
            arguments?.getParcelableArrayList("com.quatador.doubleplay.fragment.KEY_CATEGORY_FILTERS") ?: ArrayList()
        // Arguments win; the saved-state copy is used only when the argument is missing or empty.
        var ncpBaseUrl = arguments?.getString("com.quatador.doubleplay.fragment.KEY_NCP_SERVER_BASE_URL") ?: ""
        if (TextUtils.isEmpty(ncpBaseUrl) && savedInstanceState != null) {
            ncpBaseUrl = savedInstanceState.getString("com.quatador.doubleplay.fragment.KEY_NCP_SERVER_BASE_URL", "")
        }
        // Defaults to -1 when the key is absent; newArguments writes 30 unless told otherwise.
        val pageSize = arguments?.getInt("common.KEY_STREAM_VIEW_PAGE_SIZE", -1) ?: -1
        val isOnlyFresh = arguments?.getBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY") ?: false
        val isPlacementEnabled = adPlacementConfig != null
        val adsEnabled = arguments?.getBoolean("com.quatador.doubleplay.fragment.EXTRA_KEY_ADS_ENABLED") ?: false

        var streamItemsList: LiveData<List<Identifiable>?>? = null
        if (viewModel != null) {
            var config = adPlacementConfig

            // Only the first onActivityCreated for a given ViewModel creates and starts a
            // requester; later views reuse its streamItems LiveData.
            if (!viewModel!!.restored) {
                viewModel!!.restored = true

                val core = DoublePlay.getConfig()

                // Falls back to the global sponsor placement config for the offsets, while
                // isPlacementEnabled still reflects only the argument config.
                if (config == null) {
                    config = core.sponsorMomentPlacementConfig
                }

                val ctaOffset = config?.ctaOffset ?: 0
                val advanceOffset = core.adsConfiguration.startPositionInStream
                val advancePosition = core.adsConfiguration.intervalInStream
                val advanceInterval = core.adsConfiguration.priority
                viewModel!!.requester = DoublePlayCore.createDataStream(
                    filters, isPlacementEnabled, ctaOffset, config?.initialPosition ?: 0,
                    adsEnabled, advanceOffset, advancePosition, advanceInterval, ncpBaseUrl, pageSize,
                    isOnlyFresh
                )

                val requester = viewModel!!.requester
                // Starting the requester yields the LiveData that all later views of this
                // ViewModel observe.
                viewModel!!.streamItems = requester.start().itemsLiveData
            }

            streamItemsList = viewModel!!.streamItems
        }

        var hasDataFromDatabase = false

        val deliverFreshDataOnly =
            arguments?.getBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY") ?: false
        // Saved items are restored only when the stream is configured to deliver fresh data only.
        // In that case hasDataFromDatabase makes the StreamObserver ignore the first live emission.
        if (savedInstanceState != null && deliverFreshDataOnly) {
            // restore state only if configured
            val requester = viewModel?.currentRequester()
            val items = requester?.getStreamList(true)

            // With no saved items, the adapter stays empty and the first live emission fills it
            // instead.
            if (!items.isNullOrEmpty()) {
                // initialize with saved items
                streamAdapter.updateItems(filterStreamItems(items).toMutableList(), false)
                // Without scrollPagination the whole list is redrawn via notifyDataSetChanged.
                val pagination = scrollPagination
                if (pagination != null) {
                    pagination.recalculateOffsets()
                } else {
                    streamAdapter.notifyDataSetChanged()
                }
                // Makes the StreamObserver below skip its first emission, so the restored list is
                // not replaced right away.
                hasDataFromDatabase = true
            }
        }

        // some initialization should only happen once per view
        synchronized(lock) {
            // Registers only once per view; dataLoaded is reset in onDestroyView so the next view
            // can register again.
            val liveItems = streamItemsList
            if (!dataLoaded && liveItems != null && viewModel != null) {
                // set a single stream items data source
                liveItems.observe(
                    viewLifecycleOwner,
                    StreamObserver(
                        this,
                        liveItems,
                        hasDataFromDatabase
                    )
                )
                // unregistered again when the view is destroyed, not the fragment
                resultLiveData = viewModel?.let { it.requester.repository.resultLiveData }
                // Must follow the assignment above, because setBundleCallbackObserver returns at
                // once when resultLiveData is null.
                setBundleCallbackObserver(true)
                dataLoaded = true
            }
        }

        // view is the root returned by onCreateView, which holds the swipe container.
        swipeContainer = view?.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout

        val layoutManager = recyclerView.layoutManager
        // Pull-to-refresh is disabled for a horizontally scrolling list; otherwise RefreshListener
        // reloads the stream.
        if (layoutManager?.canScrollHorizontally() == true) {
            swipeContainer.isEnabled = false
        } else {
            swipeContainer.setOnRefreshListener(RefreshListener(this))
        }

        TrackingUtils.logStreamDisplayed(source, addTrackParams)
        refreshIntervalSeconds =
            DoublePlay.getConfig().autoRefresh // seconds
        val weakReference = WeakReference(this)
        refreshTask = RefreshTask(weakReference)
        // The first check runs 60 s later and each check reschedules another 60 s ahead, so with
        // an interval of 90 s and no scrolling the reload happens at the 120 s check.
        if (refreshIntervalSeconds > 0) {
            handler?.postDelayed(refreshTask, 60000L)
        }
    }

    /**
     * Holds the fragment weakly so delegate managers that keep this callback do not keep the
     * fragment alive; onDestroyView also clears the reference.
     */
    class WeakActionHandler(
        @JvmField var fragmentRef: WeakReference<StreamFragment>?
    ) : BundleCallback {
        /**
         * Forwards only while the fragment is still added and its activity is not destroyed;
         * otherwise the action is dropped.
         */
        override fun onResult(key: Int, bundle: Bundle) {
            val fragment: StreamFragment? = fragmentRef?.get()
            if (fragment != null && fragment.isAdded) {
                if (fragment.activity?.isDestroyed != true) {
                    fragment.onResult(key, bundle)
                }
            }
        }
    }

    /**
     * Picks up the host callback as soon as the fragment attaches, so feedResultHandler is set
     * before any view work.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? DPFragmentCallback)?.also {
            fragmentCallback = it
        }

        // Also recomputed in onActivityCreated, with the same fallback to DataFetchErrorHandler.
        feedResultHandler = fragmentCallback?.binder ?: DataFetchErrorHandler()
    }

    /**
     * Shows or hides the [ProgressBar] when the configuration enables it, and removes the loading footer
     * once loading has ended.
     *
     * @param progressVisible `true` to show the [ProgressBar], `false` to hide it
     */
    private fun setProgressVisible(progressVisible: Boolean) {
        // The progress bar only changes when the showLoadingAnimationOnStart config was set at
        // construction.
        if (debugEnabled) {
            progressIndicator.visibility = if (progressVisible) View.VISIBLE else View.GONE
        }
        // Hiding progress also ends a pending load-more, removing the footer once a new result or
        // status arrives.
        if (!progressVisible && loadingMore) {
            setLoadingFooter(false)
        }
    }

    private fun setLoadingFooter(showLoading: Boolean) {
        // A second show request while the footer is already up returns early, so only one footer
        // is added per load.
        if (loadingMore && showLoading) {
            return
        }
        // Passes the negated flag to the adapter; when the adapter reports a change, the
        // pagination offsets are recalculated.
        if (streamAdapter.toggleLoadingItem(!showLoading)) {
            scrollPagination?.recalculateOffsets()
        }

        loadingMore = showLoading
        if (showLoading) {
            val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
            // Scroll to show newly added loading footer.
            if (adapter != null) {
                // Skipped on an empty adapter, where itemCount - 1 would be -1.
                if (adapter.itemCount > 0) {
                    recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Reloads the stream once the configured auto refresh interval has passed since the last refresh,
     * then schedules the next check.
     */
    private fun refreshIfStale() {
        // Does nothing while detached, paused or after onDestroy has cleared refreshTask, and then
        // also does not reschedule.
        if (!isAdded || paused || refreshTask == null) {
            return
        }
        // Integer division truncates, so 299999 ms counts as 299 s and fails an interval of 300; a
        // failed check waits for the next scheduled run.
        if ((System.currentTimeMillis() - lastRefreshTime) / 1000L >= refreshIntervalSeconds) {
            TrackingUtils.logAutoRefresh(source, addTrackParams)
            lastRefreshTime = System.currentTimeMillis()
            viewModel?.currentRequester()?.reload()
        }
        // Removing before posting keeps at most one pending RefreshTask on the handler.
        handler?.removeCallbacks(refreshTask)
        if (refreshIntervalSeconds > 0) {
            handler?.postDelayed(refreshTask, 60000L)
        }
    }

    /**
     * Overrides must call super, which creates the shared actionHandler and builds the delegate
     * manager that the adapter uses.
     */
    @CallSuper
    protected open fun createStreamDelegate(): StreamViewDelegateManager {
        // Reuses the existing handler, so every delegate created for this view forwards to the
        // same WeakActionHandler.
        if (actionHandler == null) {
            actionHandler = WeakActionHandler(WeakReference(this))
        }
        return StreamViewDelegateManager(
            null,
            context,
            sessionKey,
            autoPlayManager,
            adPlacementConfig,
            actionHandler!!,
            StreamClickTracker(source, addTrackParams),
            linearLayoutManager.orientation == LinearLayoutManager.VERTICAL
        )
    }

    /**
     * Subclasses can map additional view types to their [CardFlags] here.
     *
     * @return A map of view type to [CardFlags].
     */
    protected open fun createViewHolderMap(): Map<Int, CardFlags> {
        // The default adds no extra view types; subclasses return their own view type to CardFlags
        // mapping.
        return HashMap()
    }

    /**
     * Holds the fragment strongly; onDestroy removes the listener from the list and clears the
     * reference.
     */
    private class ScrollListener(
        @JvmField var fragmentRef: StreamFragment?
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            fragmentRef?.let {
                val fragment = it
                // Scroll events can still arrive after the fragment is detached; those are
                // ignored.
                if (fragment.isAdded == false) {
                    return
                }
                if (ActivityLauncher.asActivity(fragment.activity) == null) {
                    return
                }
                // Check the Video Player Settings for the autoplay option
                val streamType =
                    fragment.source
                // Autoplay stays on while the list is idle or dragged by the user and is turned
                // off during a fling's settling phase.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fragment.autoPlayManager.setAutoplayEnabled(true)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    fragment.autoPlayManager.setAutoplayEnabled(true)
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    fragment.autoPlayManager.setAutoplayEnabled(false)
                }
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                // The first visible position is kept for onSaveInstanceState and compared with the
                // previous one to log a scroll from lastFirstVisible to the new position.
                fragment.savedScrollPosition =
                    layoutManager.findFirstVisibleItemPosition()
                if (fragment.savedScrollPosition != fragment.lastFirstVisible) {
                    TrackingUtils.logStreamScroll(
                        streamType,
                        fragment.lastFirstVisible,
                        fragment.savedScrollPosition,
                        fragment.addTrackParams
                    )
                }
                fragment.lastFirstVisible = fragment.savedScrollPosition

                // At the end of the list, request the next page.
                val atEnd =
                    if (fragment.linearLayoutManager.orientation == LinearLayoutManager.VERTICAL) !recyclerView.canScrollVertically(
                        2
                    ) else !recyclerView.canScrollHorizontally(2)
                // canScrollVertically(2) or canScrollHorizontally(2) checks the positive
                // direction, so false means the end of the list has been reached.
                if (atEnd) {
                    val viewModel = fragment.viewModel
                    val requester = viewModel?.currentRequester()
                    // isLoading: the requester has more to give (a fetcher with a next page), the
                    // case in which its refresh fetches more
                    if ((requester == null || requester.isLoading) && fragment.isDataLoaded()) {
                        // Shows the footer before asking the requester for more;
                        // setProgressVisible(false) removes it when the next result or status
                        // arrives.
                        fragment.setLoadingFooter(true)
                        fragment.viewModel?.currentRequester()?.refresh()
                    }
                }
                // Slot views are logged only when the scroll state changes, not on every scrolled
                // frame.
                fragment.trackVisibleItems(recyclerView)
            }
        }

        /**
         * Runs on every scroll step, so the work below is limited to cheap comparisons.
         */
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            fragmentRef?.let {
                val fragment = it
                if (fragment.isAdded == false) {
                    return
                }
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val i = manager.findFirstVisibleItemPosition()
                // NO_POSITION is returned when the list has no laid-out items.
                if (i == RecyclerView.NO_POSITION) {
                    return
                }
                val holder =
                    recyclerView.findViewHolderForAdapterPosition(i)
                val itemView = holder?.itemView
                if (itemView != null) {
                    val top = itemView.top
                    val height = recyclerView.height
                    val width = recyclerView.width
                    // For example, if the first item's top moves from 0 to -120, presentations are
                    // updated once and the new values are stored.
                    if (fragment.lastItemTop != top || fragment.lastItemHeight != height || fragment.lastItemWidth != width) {
                        fragment.lastItemTop = top
                        fragment.lastItemHeight = height
                        fragment.lastItemWidth = width
                        fragment.autoPlayManager.updatePresentations()
                    }
                    // Any scroll with a visible first item resets the refresh clock, so auto
                    // refresh only fires after a full interval without scrolling.
                    fragment.lastRefreshTime = System.currentTimeMillis()
                }
            }
        }

    }

    /**
     * Holds the fragment weakly so a pending post does not keep it alive; onDestroy also clears
     * the reference.
     */
    private class RefreshTask(
        @JvmField var fragmentRef: WeakReference<StreamFragment>?
    ) : Runnable {
        override fun run() {
            var fragment: StreamFragment?
            val fragRef = fragmentRef
            if (fragRef != null) {
                fragment = fragRef.get()
                if (fragment != null) {
                    fragment.refreshIfStale()
                }
            }
        }
    }

    /**
     * Can be called before onActivityCreated, hence the isInitialized check before autoPlayManager
     * is used.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (this::autoPlayManager.isInitialized) {
            if (!userVisible) {
                autoPlayManager.onPause()
                return
            }
            // When the fragment becomes visible but is not yet resumed, autoplay resumes later in
            // onResume, which checks userVisible.
            if (isResumed) {
                autoPlayManager.onResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Must be cleared before refreshIfStale below, which returns early while paused is set.
        paused = false
        if (userVisible) {
            autoPlayManager.onResume()
        }
        // The autoplay network preference is re-read from config on each resume, and the sponsored
        // ads policy is applied from it.
        autoPlayManager.setAutoplayNetworkPreference(DoublePlay.getConfig().videoConfiguration.videoAutoplay)

        DisplayUtils.applySponsoredAdsPolicy(autoPlayManager.autoplayNetworkPreference)
        // With lastRefreshTime just set, the elapsed time is 0, so the check in refreshIfStale
        // only passes when refreshIntervalSeconds is 0 or less; otherwise the call just
        // reschedules RefreshTask.
        lastRefreshTime = System.currentTimeMillis()
        refreshIfStale()
    }

    /**
     * Stops the refresh timer first and stamps lastRefreshTime, so a later resume starts a fresh
     * interval.
     */
    override fun onPause() {
        handler?.removeCallbacks(refreshTask)
        super.onPause()
        paused = true
        lastRefreshTime = System.currentTimeMillis()
        autoPlayManager.onPause()
    }

    override fun onDestroyView() {
        // Detaches the action handler so delegates still holding it stop reaching this fragment;
        // createStreamDelegate makes a new one for the next view.
        actionHandler?.fragmentRef = null
        actionHandler = null
        handler?.removeCallbacks(refreshTask)
        if (this::swipeContainer.isInitialized) {
            swipeContainer.setOnRefreshListener(null)
        }
        // observeForever registrations are not removed automatically, so the result observer is
        // removed here before resultLiveData is dropped.
        setBundleCallbackObserver(false)
        resultLiveData = null
        // Resetting under lock lets the next onActivityCreated register observers for the new
        // view.
        synchronized(lock) { dataLoaded = false }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears references that could outlive the fragment before its instance is destroyed.
        fragmentCallback = null
        if (refreshTask != null) {
            handler?.removeCallbacks(refreshTask)
            // Clearing the weak reference makes an already queued run a no-op.
            refreshTask?.fragmentRef = null
        }
        refreshTask = null
        // With handler null, later removeCallbacks and postDelayed calls on it do nothing.
        handler = null
        if (this::autoPlayManager.isInitialized) {
            autoPlayManager.onDestroy()
        }
        if (this::recyclerView.isInitialized) {
            scrollListener?.let { recyclerView.removeOnScrollListener(it) }
            scrollListener?.fragmentRef = null
        }
        scrollListener = null
        // The session is cleared and the requester reset only when the activity is finishing, not
        // on a configuration change where the ViewModel survives.
        if (activity?.isFinishing == true) {
            viewModel?.apply {
                clearSession()
                currentRequester()?.reset()
            }
        }
        viewModel = null
        if (this::streamAdapter.isInitialized) {
            streamAdapter.viewDelegateManager?.clear()
        }
        // Glide's memory cache is cleared only when the activity is finishing and a context is
        // still available.
        if (activity?.isFinishing == true && context != null) {
            com.bumptech.glide.Glide.get(context!!).clearMemory()
        }
        super.onDestroy()
    }

    /**
     * Registers or removes a ResultObserver on resultLiveData; it does nothing when resultLiveData
     * is null, and removal also does nothing when no observer is registered.
     */
    private fun setBundleCallbackObserver(register: Boolean) {
        val liveData = resultLiveData ?: return

        if (register) {
            resultObserver = ResultObserver(this)
            // observeForever delivers even while the fragment is stopped; ResultObserver checks
            // isAdded itself.
            liveData.observeForever(resultObserver!!)
        } else {
            val observer = resultObserver ?: return

            liveData.removeObserver(observer)
            // Clearing the fragment reference makes a late delivery to this observer a no-op.
            resultObserver?.fragment = null
            resultObserver = null
        }
    }

    /**
     * Returns whether the stream data source has been set up. Reads [dataLoaded] under [lock].
     *
     * @return `true` if [dataLoaded] is `true`, `false` otherwise
     */
    private fun isDataLoaded(): Boolean {
        // Used by ScrollListener so a next page is only requested while this view's observers are
        // registered.
        return synchronized(lock) { dataLoaded }
    }

    /**
     * Pushes new entries of [Identifiable] to the adapter when they become available.
     */
    private class StreamObserver(private val fragment: StreamFragment, private val pagerEntries: LiveData<*>, private var hasDataFromDatabase: Boolean) : Observer<List<Identifiable>?> {
        /**
         * Each emission first stops the pull-to-refresh spinner and hides progress, which also
         * removes a pending load-more footer.
         */
        override fun onChanged(newEntries: List<Identifiable>?) {
            fragment.swipeContainer.isRefreshing = false
            fragment.setProgressVisible(false)
            // When saved items were already placed in the adapter in onActivityCreated, this
            // observer skips the first emission. It only stops the refresh spinner and hides the
            // progress bar for it.
            if (hasDataFromDatabase) {
                hasDataFromDatabase = false
                return
            }

            // A null or empty list leaves the adapter's current items as they are.
            val filtered = newEntries?.toMutableList()
            if (filtered != null && filtered.size > 0) {
                val deliverFreshDataOnly = fragment.arguments?.getBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY") ?: false
                val dataStreamCount = fragment.viewModel?.currentRequester()?.count ?: 0
                // Smooth scrolling is used only for fresh-only streams whose requester count is
                // above 1; for example, a count of 2 with fresh-only set gives true.
                val smoothScroll = deliverFreshDataOnly && dataStreamCount > 1
                fragment.streamAdapter.updateItems(fragment.filterStreamItems(filtered).toMutableList(), smoothScroll)
                if (fragment.scrollPagination != null) {
                    fragment.scrollPagination!!.recalculateOffsets()
                } else {
                    fragment.streamAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The default keeps every item; it is applied both to saved items restored in
     * onActivityCreated and to each live emission.
     */
    protected open fun filterStreamItems(streamItems: List<Identifiable>): List<Identifiable> {
        // override in subclasses
        return streamItems
    }

    /**
     * Handles result of interaction with views.
     *
     * Action type 4 opens an article, action type 8 opens a slideshow.
     *
     * @param actionType the type of the action
     * @param bundle     data bundle
     */
    override fun onResult(
        actionType: Int,
        bundle: Bundle
    ) {
        // Action types other than 8 and 4 are ignored.
        when (actionType) {
            8 -> SlideshowActivity.launch(
                activity,
                bundle
            )
            4 -> {
                val uuid = bundle.getString("UUID")
                if (!uuid.isNullOrBlank()) {
                    val position = bundle.getInt("POSITION")
                    val adapter = streamAdapter
                    // Positions outside the adapter's list give a null item, which skips
                    // interception and goes straight to the article activity.
                    val item = if (position < 0 || position >= adapter.streamItemsList.size) null else adapter.streamItemsList[position]
                    var intercepted = false
                    if (item != null) {
                        // When a host callback exists its answer decides interception; only
                        // without one does the item's own external check apply.
                        val callback = fragmentCallback
                        if (callback != null) {
                            intercepted = callback.interceptsArticleClick()
                        } else if (item is IContent) {
                            intercepted = item.isExternalArticle(ContentCache.instance)
                        }
                        if (intercepted) {
                            // An intercepted click opens the content's link and uuid through
                            // ArticleOpener instead of the article activity.
                            val content = item as IContent
                            val requestBuilder = ArticleRequest.ArticleRequestBuilder()
                                .setUrl(content.link())
                                .setUuid(content.uuid())
                            requestBuilder.position = position
                            val articleRequest = requestBuilder.build()
                            context?.also { ArticleOpener.open(it, articleRequest) }
                        }
                    }
                    if (!intercepted) // don't overwrite interceptions
                    {
                        // Reads the view config from arguments only, not from the
                        // articleViewConfig field restored from saved state.
                        val viewConfig = arguments?.getParcelable<DPArticleViewConfig>("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG")
                        DisplayUtils.applySponsoredAdsPolicy(autoPlayManager.autoplayNetworkPreference)
                        val builder = ArticleActivity.ArticleIntentBuilder(uuid)
                        builder.viewConfig = viewConfig
                        builder.trackingParams = addTrackParams?.let { HashMap<String, Any?>(it) }
                        builder.position = position
                        builder.fetchFromDatabase = true
                        val context: Context = activity!!
                        // The extras are copied key by key from the builder, and the intent is
                        // aimed at the builder's activity class.
                        val extras = Bundle()
                        extras.putString("ARTICLE_CONTENT_UUID", builder.articleUuid)
                        extras.putString("CONTENT_ITEM_FETCH_URI_PATH", builder.fetchUuidParamKey)
                        extras.putString("CONTENT_ITEM_FETCH_UUID_PARAM_KEY", builder.uuidKey)
                        extras.putBoolean("KEY_IS_NCP", builder.isNcp)
                        extras.putString("CONTENT_ITEM_FETCH_BASE_URL_KEY", builder.fetchBaseUrl)
                        val builderViewConfig = builder.viewConfig
                        if (builderViewConfig != null) {
                            extras.putParcelable("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG", builderViewConfig)
                        }
                        extras.putSerializable("KEY_ADDITIONAL_TRACKING_PARAMS", builder.trackingParams)
                        extras.putInt("POSITION", builder.position)
                        extras.putBoolean("FETCH_FROM_DATABASE", builder.fetchFromDatabase)
                        val activityClass = builder.activityClass
                        val additionalExtras = builder.extras
                        val intent = Intent(context, activityClass)
                        // putAll replaces keys already present, so the builder's additional extras
                        // override the values set above.
                        if (additionalExtras != null && !additionalExtras.isEmpty) {
                            extras.putAll(additionalExtras)
                        }
                        intent.putExtras(extras)
                        context.startActivity(intent)
                    }
                } else {
                    // A null or blank UUID opens nothing and is only logged as a handled
                    // exception.
                    YCrashManager.logHandledException(Exception("UUID was null/blank during launchArticleActivity"))
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written before the try, so the session key is saved even when the list was never
        // inflated.
        outState.putString(sessionKeyState, sessionKey)
        // recyclerView is lateinit; if state is saved before onCreateView ran, the access throws
        // and the scroll and argument values below are skipped.
        try {
            val layoutManager =
                recyclerView.layoutManager as LinearLayoutManager
            savedScrollPosition =
                layoutManager.findFirstVisibleItemPosition()
            outState.putInt("CONTEXT_SAVED_SCROLL_POSITION", savedScrollPosition)
            val mFirstVisibleChild: View? = linearLayoutManager.getChildAt(0)
            // The offset is the first child's top minus the top padding; a child top of 40 with
            // padding 16 saves 24, later used with scrollToPositionWithOffset.
            savedScrollOffset =
                if (mFirstVisibleChild == null) 0 else mFirstVisibleChild.top - linearLayoutManager.paddingTop
            outState.putInt("CONTEXT_SAVED_SCROLL_OFFSET", savedScrollOffset)

            // Arguments are copied into the saved state so that onCreateView and onActivityCreated
            // can fall back to them.
            val filters: ArrayList<CategoryFilters>? = arguments?.getParcelableArrayList("com.quatador.doubleplay.fragment.KEY_CATEGORY_FILTERS")
            if (filters != null) {
                outState.putParcelableArrayList("com.quatador.doubleplay.fragment.KEY_CATEGORY_FILTERS", filters)
            }

            val ncpServer = arguments?.getString("com.quatador.doubleplay.fragment.KEY_NCP_SERVER_BASE_URL")
            if (!TextUtils.isEmpty(ncpServer)) {
                outState.putString("com.quatador.doubleplay.fragment.KEY_NCP_SERVER_BASE_URL", ncpServer)
            }
            val pageSize = arguments?.getInt("common.KEY_STREAM_VIEW_PAGE_SIZE", -1) ?: -1
            outState.putInt("common.KEY_STREAM_VIEW_PAGE_SIZE", pageSize)
            val onlyFresh = arguments?.getBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY") ?: false
            outState.putBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY", onlyFresh)
            if (articleViewConfig != null) outState.putParcelable("com.quatador.doubleplay.article.fragment.delegate.KEY_ARTICLE_VIEW_CONFIG", articleViewConfig)
        } catch (e: UninitializedPropertyAccessException) {
            Log.e(TAG, " Property recyclerview is not initialized ")
            e.printStackTrace()
        }
        // The ViewModel writes its own state into the same bundle that ViewModelBundleFactory
        // receives on recreation.
        if (viewModel != null) {
            (viewModel as StreamViewModelBase).saveState(outState)
        }
    }

    /**
     * Listens to the requester's result status for as long as it is registered through
     * setBundleCallbackObserver.
     */
    private class ResultObserver(@JvmField var fragment: StreamFragment?) : Observer<OneTimeValue<ResponseStatus>> {
        override fun onChanged(result: OneTimeValue<ResponseStatus>?) {
            fragment?.let {
                // Deliveries while the fragment is detached are ignored, including hiding
                // progress.
                if (it.isAdded) {
                    it.setProgressVisible(false)
                    // Only a non-null value from take() is bound, together with the activity's
                    // base context.
                    result?.take()?.let { status ->
                        it.feedResultHandler?.let { handler ->
                            handler.bind(status, it.activity?.baseContext)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh spinner if no data has cleared it first.
     */
    private class StopRefreshTask(
        @JvmField var listener: RefreshListener
    ) : Runnable {
        override fun run() {
            val fragment = listener.fragment
            // Checks that the fragment is still added and the swipe container initialized before
            // touching it.
            if (fragment.isAdded && fragment::swipeContainer.isInitialized) {
                fragment.swipeContainer.isRefreshing = false
            }
        }
    }

    private class RefreshListener(
        @JvmField var fragment: StreamFragment
    ) : SwipeRefreshLayout.OnRefreshListener {

        override fun onRefresh() {
            val handler = Handler()
            // Schedules a stop after 3 s, so the spinner never spins longer than that even when no
            // emission arrives.
            handler.postDelayed(
                StopRefreshTask(this),
                3000L
            ) // keeps a reference to StreamFragment
            TrackingUtils.logPullToRefresh(fragment.source, fragment.addTrackParams)
            fragment.lastRefreshTime = System.currentTimeMillis()
            // Pull-to-refresh also refreshes the ad through the adapter's delegate manager before
            // reloading the stream.
            fragment.streamAdapter.viewDelegateManager.refreshAd()
            val viewModel = fragment.viewModel
            viewModel?.currentRequester()?.reload()
        }
    }

    /**
     * Log every visible entry that is at least half shown as viewed.
     */
    private fun trackVisibleItems(recyclerView: RecyclerView) {
        // Logs each position from first to last visible whose visible share is at least half of
        // its height.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val bounds = Rect()
        val r = Rect()
        recyclerView.getGlobalVisibleRect(bounds)
        val pagination = scrollPagination
        // Without scrollPagination placementStart is 0; with it, only positions from the last
        // adapter's offset onward are checked, or all positions when it holds no adapters.
        val placementStart =
            if (pagination != null) {
                if (pagination.adapters.size > 0) pagination.adapters[pagination.adapters.size - 1].offset else -1
            } else 0

        run {
            var i = firstVisible
            while (i <= lastVisible) {
                if (i >= placementStart) {
                    val v = layoutManager.findViewByPosition(i)
                    // Skips views with zero height, which would divide by zero, and views whose
                    // getGlobalVisibleRect returns false because nothing is shown.
                    if (v != null && v.height > 0 && v.getGlobalVisibleRect(r)) {
                        // With list bounds 0 to 1000 and a 400 px item visible from 800 to 1000,
                        // the item reaches the bottom edge, so visibility is (1000 - 800) / 400 =
                        // 0.5.
                        val visibility: Float = if (r.bottom >= bounds.bottom) {
                            // Cut off from the top.
                            Math.min((bounds.bottom - r.top).toFloat() / v.height, 1f)
                        } else {
                            // Either fully visible or partially cut off from the bottom
                            Math.min((r.bottom - bounds.top).toFloat() / v.height, 1f)
                        }
                        // Exactly half visible counts as viewed.
                        if (visibility * 100 >= 50f) {
                            val adapter = streamAdapter
                            // Guards against layout positions that the adapter list no longer
                            // holds after an update.
                            if (i < adapter.streamItemsList.size) {
                                val streamItem: Identifiable = adapter.streamItemsList[i]
                                var articleId = ""
                                val streamType = streamItem.type
                                val contentType = ArticleOpener.getContentTypeLabel(streamItem.type)
                                // Only items labelled "content" are cast to IContent for an
                                // article id; all others log an empty id.
                                if (contentType == "content") {
                                    articleId = (streamItem as IContent).articleId()
                                }
                                TrackingUtils.logSlotView(adapter.streamType, i, articleId, contentType, streamType, adapter.extras)
                            }
                        }
                    }
                }
                i++
            }
        }
    }

    /**
     * Creates a [android.os.Bundle] containing the information needed for displaying [StreamFragment].
     *
     * @param categories        list of category filters
     * @param viewConfig        configuration of the article view
     * @param ncpServerBaseUrl  NCP server base URL
     * @param pageSize          number of entries for each page requested from the server
     * @param isOnlyFresh       fetch only up to date entries or not
     * @param trackingParams    additional tracking parameters
     * @param adPlacementConfig sponsored moments placement configuration
     * @param isAdsEnabled      whether ads are enabled
     * @return a [android.os.Bundle] containing the necessary information for StreamFragment
     */
    fun newArguments(
        categories: List<CategoryFilters>?,
        viewConfig: DPArticleViewConfig? = null,
        ncpServerBaseUrl: String = "",
        pageSize: Int = 30,
        isOnlyFresh: Boolean = false,
        trackingParams: HashMap<String, Any>? = TrackingUtils.withDefaultParams(null),
        adPlacementConfig: SMAdPlacementConfigWrapper? = DoublePlay.getConfig().sponsorMomentPlacementConfig,
        isAdsEnabled: Boolean? = DoublePlay.getConfig().adsConfiguration.enabled
    ): Bundle {
        // Builds the arguments that onActivityCreated and onSaveInstanceState read back under the
        // same keys.
        val args = Bundle()
        // An empty base URL is not written, so onActivityCreated falls back to saved state for it.
        if (!TextUtils.isEmpty(ncpServerBaseUrl)) {
            args.putString("com.quatador.doubleplay.fragment.KEY_NCP_SERVER_BASE_URL", ncpServerBaseUrl)
        }
        // A null category list is stored as an empty list, so source stays "main".
        args.putParcelableArrayList("com.quatador.doubleplay.fragment.KEY_CATEGORY_FILTERS", ArrayList(categories ?: emptyList()))
        args.putSerializable(
            "com.quatador.doubleplay.fragment.KEY_ADD_TRACK_PARAM",
            trackingParams
        )

        args.putInt("common.KEY_STREAM_VIEW_PAGE_SIZE", pageSize)
        args.putBoolean("common.KEY_DATASTREAM_DELIVER_FRESH_DATA_ONLY", isOnlyFresh)

        args.putParcelable(
            "com.quatador.doubleplay.fragment.KEY_CATEGORY_SM_AD_PLACEMENT_CONFIG",
            adPlacementConfig
        )
        // A null ads flag is stored as false.
        args.putBoolean("com.quatador.doubleplay.fragment.EXTRA_KEY_ADS_ENABLED", isAdsEnabled ?: false)
        return args
    }

    companion object {
        private val TAG: String = javaClass.name
        /**
         * The saved-state key for the session key is built from TAG, so every instance uses the
         * same key.
         */
        private val sessionKeyState = "$TAG.INSTANCE_STATE_CONTEXT_SESSION_KEY"
    }
}

/*
 * Shows the home feed, a six-span grid of drop rows and show items filled from the view model's
 * items LiveData. Each new list is diffed against the adapter's current list, then copied into
 * that list in place. Glide poster preloading is set up once, when the first list that contains
 * shows arrives. Drops and shows reload on resume, on pull-to-refresh and when the fragment is
 * unhidden. Scroll stops, clicks and selections go to analytics, and onStart may post a dismiss
 * event to the shared dialog view model, based on stored login and prompt times.
 */
package com.quatador.flamingo.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.quatador.flamingo.R
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.DividerDecoration
import com.quatador.flamingo.common.Event
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.drop.list.DropListAdapter
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.Drop
import com.quatador.flamingo.repositories.show.Show
import kotlinx.android.synthetic.main.home_screen_fragment.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class HomeFeedFragment : Fragment() {

    companion object {
        private val TAG = HomeFeedFragment::class.java.simpleName
        /**
         * Codes returned by getVisibleHolderType; 0 stands for any other holder or none, and the
         * scroll listener ignores it.
         */
        private const val DROPS_HOLDER = 1
        private const val SHOWS_HOLDER = 2
    }

    private val viewModel: HomeViewModel by viewModel()
    /**
     * Koin's sharedViewModel resolves these at activity scope, so navigation requests and dialog
     * events reach observers outside this fragment.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    private val dialogViewModel: DialogViewModel by sharedViewModel()

    private lateinit var feedAdapter: HomeFeedAdapter
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Assigned only in setupScrollListener. Reading it is safe once
     * feedAdapter.glideRequestManager is non-null, because both are set together.
     */
    private lateinit var showPreloadModelProvider: ShowPosterLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_screen_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each item picks how many of the 6 spans it fills, so an item returning 3 takes half a
        // row. The lookup reads feedAdapter, which is assigned further down but only queried
        // during layout.
        layoutManager = GridLayoutManager(context, 6).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    feedAdapter.getItem(position).getSpanSize(spanCount)
            }
        }

        val horizontalDivider = resources.getDrawable(R.drawable.show_horizontal_divider)
        val verticalDivider = resources.getDrawable(R.drawable.show_vertical_divider)
        val itemDecoration = DividerDecoration(
            horizontalDivider = horizontalDivider,
            verticalDivider = verticalDivider,
            dividerFilter = object : DividerDecoration.DividerFilter {
                // Drop rows are drawn without dividers; every other holder gets them.
                override fun shouldDrawDivider(holder: RecyclerView.ViewHolder): Boolean {
                    return holder !is DropListViewHolder
                }
            })

        home_feed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Analytics fire only when scrolling comes to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    when (getVisibleHolderType()) {
                        DROPS_HOLDER -> {
                            viewModel.homeAnalytics.trackDropsScrolled()
                        }
                        SHOWS_HOLDER -> {
                            viewModel.homeAnalytics.trackShowsScrolled()
                        }
                    }
                }
            }
        })
        val backgroundColor = resources.getColor(R.color.home_feed_show_section_background)
        home_feed.addItemDecoration(ShowBackgroundDecoration(backgroundColor))
        home_feed.addItemDecoration(itemDecoration)
        home_feed.itemAnimator?.changeDuration = 400
        home_feed.layoutManager = layoutManager
        home_feed.setHasFixedSize(true)
        // The spinner is cleared in the items observer, so it keeps spinning until a new list
        // arrives.
        swipe_to_refresh_home_feed.setOnRefreshListener {
            loadData()
        }

        feedAdapter = HomeFeedAdapter(this::openShow).apply {
            this.dropListHandler = DropListAdapter.EventHandler(
                onDropClick = { position, drop -> onDropClicked(position, drop) },
                onScrollFinished = { dropId, position ->
                    viewModel.homeAnalytics.trackDropViewed(dropId, position)
                }
            )
        }
        home_feed.adapter = feedAdapter

        // Uses a safe call because this view may be absent from the inflated layout. Taps within
        // 1000 ms of an accepted tap are dropped.
        guest_sign_in_text?.setOnClickListener(
            DebouncedClickListener(1000L) {
                dialogViewModel.submit()
                viewModel.homeAnalytics.trackSignInClicked()
            }
        )

        // The diff must be calculated before oldItems is cleared, since the callback compares
        // against that same list object. Mutating it first would diff the new list against itself.
        observe(viewModel.items) { newItems ->
            swipe_to_refresh_home_feed.isRefreshing = false
            val oldItems = feedAdapter.items
            val diffResult = DiffUtil.calculateDiff(FeedItemDiffCallback(oldItems, newItems))
            oldItems.clear()
            oldItems.addAll(newItems)
            diffResult.dispatchUpdatesTo(feedAdapter)

            // The preloader is only set up once the feed contains shows
            if (feedAdapter.glideRequestManager == null) {
                // A null request manager means the preloader is not wired yet. setupScrollListener
                // sets it, so this branch runs at most once, and later lists only replace the
                // provider's shows.
                if (newItems.any { it is ShowFeedItem }) {
                    setupScrollListener()
                    showPreloadModelProvider.setShows(newItems)
                }
            } else {
                showPreloadModelProvider.setShows(newItems)
            }
        }

        observe(viewModel.accountLiveData, this::updateSignInVisibility)
    }

    override fun onStart() {
        super.onStart()
        // Thresholds come from config in seconds and are converted to milliseconds. With a 60 s
        // login delay and a first login 90 s ago, 90000 − 0 ≥ 60000 passes that check. A null
        // first-login time skips the prompt entirely.
        if (!isHidden) {
            val now = HomeViewModel.currentTime()
            val firstOpenTime = viewModel.accountRepository.getFirstLoginTime()
            val lastDialogShownTime = viewModel.accountRepository.getDeferredAppReviewPromptTime()
            // Show the dialog once the initial delay has passed and, if it was shown before, the repeat interval too
            if (firstOpenTime != null &&
                now - firstOpenTime >= TimeUnit.SECONDS.toMillis(viewModel.flamingoYConfigParameters.getAppReviewPromptLoginSecs().toLong()) &&
                viewModel.accountRepository.hasDeferredAppReviewPrompt() &&
                (lastDialogShownTime == null ||
                    now - lastDialogShownTime >= TimeUnit.SECONDS.toMillis(viewModel.flamingoYConfigParameters.getAppReviewPromptDeferSecs().toLong()))
            ) {
                // postValue delivers on the main thread later, not synchronously within onStart.
                dialogViewModel.dismissEvent.postValue(Event(Unit))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.homeAnalytics.trackScreenView()
        // A fragment hidden with hide() still resumes, so hidden instances skip the reload;
        // onHiddenChanged reloads when it is shown again.
        if (!isHidden) {
            loadData()
        }
    }

    private fun loadData() {
        // Both requests are started together, and the resulting list arrives through the items
        // observer.
        viewModel.refreshDrops()
        viewModel.refreshShows()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData()
        }
    }

    private fun setupScrollListener() {
        val requestManager = ViewPreloadSizeProvider<String>()
        // Throws if the fragment is detached, so this is reached only from the items observer
        // while the view exists.
        showPreloadModelProvider = ShowPosterLoader(context!!)
        val preloader =
            RecyclerViewPreloader(this, showPreloadModelProvider, requestManager, 15)
        home_feed.addOnScrollListener(preloader)
        feedAdapter.glideRequestManager = requestManager
    }

    private fun updateSignInVisibility(loginState: LoginState) {
        if (loginState is LoginState.LoggedIn) {
            guest_sign_in_text?.visibility = View.GONE
        } else {
            guest_sign_in_text?.visibility = View.VISIBLE
        }
    }

    private fun getVisibleHolderType(): Int {
        // Returns -1 when no item is completely visible. findViewHolderForAdapterPosition then
        // gives null, which falls through to the log and returns 0.
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val viewHolder = home_feed.findViewHolderForAdapterPosition(firstPosition)
        if (viewHolder is DropListViewHolder) {
            return DROPS_HOLDER
        } else if (viewHolder is ShowViewHolder) {
            return SHOWS_HOLDER
        } else {
            Log.e(TAG, "Unknown holder: $viewHolder")
            return 0
        }
    }

    private fun openShow(show: Show) {
        // An empty season list yields an empty season id rather than a failure.
        val seasonId = if (show.seasonsInShow.isEmpty()) "" else show.seasonsInShow.first().id
        val bundle = Bundle().apply {
            putString("ARG_WATCH_ID", show.latestEpisode.id)
            putString("ARG_SHOW_ID", show.id)
            putString("ARG_SEASON_ID", seasonId)
        }
        // Opens the watch screen in portrait with overlays hidden, sliding in from the bottom. The
        // reverse animation runs when returning.
        navigationViewModel.navigate(
            Destination(
                R.id.watch_screen,
                bundle,
                NavOptions(
                    bottomOverlaysVisible = false,
                    topOverlaysVisible = false,
                    portrait = true,
                    fragmentAnimations = FragmentAnimations(
                        enter = R.anim.in_from_bottom,
                        exit = R.anim.stay,
                        popEnter = R.anim.stay,
                        popExit = R.anim.out_to_bottom)
                )
            )
        )
        // Tracked after navigate with the latest episode id, the same id passed as the watch
        // argument.
        viewModel.homeAnalytics.trackShowSelected(show.latestEpisode.id)
    }

    private fun onDropClicked(position: Int, drop: Drop) {
        val bundle = Bundle().apply {
            // Only the position is passed; the drop id is used just for the analytics call below.
            putInt("ARG_DROP_POSITION", position)
        }
        navigationViewModel.navigate(
            Destination(
                R.id.drop_pager,
                bundle,
                NavOptions(
                    bottomOverlaysVisible = false,
                    topOverlaysVisible = false,
                    fragmentAnimations = FragmentAnimations(
                        enter = R.anim.in_from_bottom,
                        exit = R.anim.stay,
                        popEnter = R.anim.stay,
                        popExit = R.anim.out_to_bottom)
                )
            )
        )
        viewModel.homeAnalytics.trackDropSelected(drop.id, position)
    }
}

/*
 * Drives the home feed screen: a six-column grid RecyclerView that mixes drop sections and show
 * cards, with pull-to-refresh, scroll analytics and navigation to the drop pager and watch screen.
 * All wiring happens in onActivityCreated, which builds the layout manager, decorations and
 * adapter, then observes the feed and account state. Each feed emission is diffed against the
 * adapter's own item list before that list is replaced. Image preloading is created lazily on the
 * first emission that contains a DropSection. Data reloads on resume and whenever the fragment is
 * unhidden.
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
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.SectionDividerDecoration
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.drop.list.DropListAdapter
import com.quatador.flamingo.navigation.NavigationAnimation
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.account.AccountState
import com.quatador.flamingo.repositories.show.Show
import kotlinx.android.synthetic.main.home_screen_fragment.*
import org.koin.androidx.scope.ext.android.bindScope
import org.koin.androidx.scope.ext.android.getOrCreateScope
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : Fragment() {
    companion object {
        private val TAG = HomeFragment::class.java.simpleName
    }

    /**
     * Classifies the first visible holder for scroll analytics; None covers anything that is
     * neither a header nor a show card and triggers no event.
     */
    private enum class HolderType {
        DROP_HOLDER,
        SHOW_HOLDER,
        None
    }

    private val viewModel: HomeViewModel by viewModel()
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    private lateinit var feedAdapter: HomeFeedAdapter
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Only assigned in setupPreloading, so the isInitialized check in the feed observer decides
     * whether preloading has been set up yet.
     */
    private lateinit var showPreloadModelProvider: ShowPreloadProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.home_screen_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindScope(getOrCreateScope("HomeScreen"))

        // Six spans per row, and each item chooses its own width through getSpanSize; for example,
        // an item returning 2 takes a third of a row, so three fit side by side.
        layoutManager = GridLayoutManager(context, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val numColumns = spanCount
                    // Reads feedAdapter when layout runs, which depends on feedAdapter being
                    // assigned before the first layout pass; it is assigned further down, before
                    // being attached to the list.
                    return feedAdapter.getItem(position).getSpanSize(numColumns)
                }
            }
        }

        val horizontalDivider = resources.getDrawable(R.drawable.show_horizontal_divider)
        val verticalDivider = resources.getDrawable(R.drawable.show_vertical_divider)
        // The predicate decides which holders get dividers; header holders are excluded.
        val sectionDividerDecoration =
            SectionDividerDecoration(horizontalDivider, verticalDivider) { holder ->
                holder !is HeaderViewHolder
            }

        home_feed
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Analytics fire only when scrolling settles, giving one event per gesture
                    // instead of one per scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val holderType = getVisibleHolderType()
                        when (holderType) {
                            HolderType.DROP_HOLDER -> {
                                viewModel.analytics.trackDropsScrolled()
                            }
                            HolderType.SHOW_HOLDER -> {
                                viewModel.analytics.trackShowsScrolled()
                            }
                            // deliberately not handling HolderType.None
                        }
                    }
                }
            })

        // The background decoration is added before the divider decoration, and RecyclerView draws
        // decorations in the order added, so dividers paint on top of section backgrounds.
        val sectionBackgroundColor =
            resources.getColor(R.color.home_feed_show_section_background)
        home_feed
            .addItemDecoration(SectionBackgroundDecoration(sectionBackgroundColor))
        home_feed
            .addItemDecoration(sectionDividerDecoration)

        home_feed.itemAnimator?.apply {
            moveDuration = 400
        }

        home_feed.layoutManager = layoutManager
        // Declares that adapter content changes do not resize the RecyclerView itself, so updates
        // need not trigger a full relayout of the list.
        home_feed.setHasFixedSize(true)

        swipe_to_refresh_home_feed
            .setOnRefreshListener {
                refreshData()
            }

        feedAdapter = HomeFeedAdapter { show -> openWatchScreen(show) }

        // The first lambda handles selection by opening the drop pager at the tapped index with a
        // slide-from-bottom animation, then records the selection. The second lambda only reports
        // a drop as viewed.
        val dropListHandler = DropListAdapter.DropListHandler( { index, drop ->
            val arguments = Bundle().apply {
                putInt("ARG_DROP_POSITION", index)
            }

            val options = NavigationOptions(
                singleTop = false,
                popUpToInclusive = false,
                animations = NavigationAnimation(
                    R.anim.in_from_bottom,
                    R.anim.stay,
                    R.anim.stay,
                    R.anim.out_to_bottom
                )
            )
            navigationViewModel.navigate(
                NavigationRequest(
                    destinationId = R.id.drop_pager,
                    arguments = arguments,
                    navigationOptions = options
                )
            )

            viewModel.analytics.trackDropSelected(drop.id, index)
        }, { dropId, index ->
            viewModel.analytics.trackDropViewed(dropId, index)
        })

        feedAdapter.setHandler(dropListHandler)
        home_feed.adapter = feedAdapter

        guest_sign_in_text
            ?.setOnClickListener(
                DebouncedClickListener(1000) {
                    viewModel.signIn.onClick()
                    viewModel.analytics.trackSignInClicked()
                })

        // Any feed emission, including one triggered by a refresh, ends the pull-to-refresh
        // spinner.
        observe(viewModel.feed) { newItems ->
            swipe_to_refresh_home_feed.isRefreshing = false

            // The diff must be computed before the list is cleared, because FeedDiffCallback
            // compares against feedAdapter.items, which is mutated right after.
            val diffResult = DiffUtil.calculateDiff(
                FeedDiffCallback(feedAdapter.items, newItems)
            )
            with(feedAdapter.items) {
                clear()
                addAll(newItems)
            }

            // Dispatched after the list is replaced, so the adapter's notifications refer to
            // positions in the new contents.
            diffResult.dispatchUpdatesTo(feedAdapter)

            // Emissions without any DropSection before the first setup leave preloading off. Once
            // set up, every later emission just refreshes the provider's items.
            if (!::showPreloadModelProvider.isInitialized) {
                // setup preloading if this is first load and dropSections are present
                if (newItems.filterIsInstance<DropSection>().isNotEmpty()) {
                    setupPreloading()
                    showPreloadModelProvider.setItems(newItems)
                }
            }
            else {
                showPreloadModelProvider.setItems(newItems)
            }
        }

        observe(viewModel.accountState) { newState ->
            updateSignInVisibility(newState)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.analytics.trackScreenView()
        // Skipped while hidden; onHiddenChanged refreshes once the fragment becomes visible again.
        if (!isHidden) refreshData()
    }

    private fun refreshData() {
        viewModel.refreshDrops()
        viewModel.refreshShows()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshData()
    }

    /**
     * Builds a String-keyed size provider that is shared by the preloader and the adapter,
     * attaches the preloader as an extra scroll listener, and passes 15 to FeedPreloader. The
     * context!! call throws if the fragment is not attached.
     */
    private fun setupPreloading() {
        val sizeProvider =
            ViewPreloadSizeProvider<String>()
        showPreloadModelProvider =
            ShowPreloadProvider(context!!)
        val preload =
            FeedPreloader<String>(
                this,
                showPreloadModelProvider,
                sizeProvider,
                15
            )

        home_feed
            .addOnScrollListener(preload)
        feedAdapter.sizeProvider = sizeProvider
    }

    private fun updateSignInVisibility(accountState: AccountState) {
        if (accountState !is AccountState.Guest)
            guest_sign_in_text
                ?.visibility = View.GONE
        else
            guest_sign_in_text
                ?.visibility = View.VISIBLE
    }


    /**
     * Uses the first visible adapter position; on an empty list that position is NO_POSITION, no
     * holder is found, and the method falls through to logging and None.
     */
    private fun getVisibleHolderType(): HolderType {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleHolder = home_feed
            .findViewHolderForAdapterPosition(
                firstVisibleItemPosition
            )
        return when (firstVisibleHolder) {
            is HeaderViewHolder -> {
                HolderType.DROP_HOLDER
            }
            is ShowViewHolder -> {
                HolderType.SHOW_HOLDER
            }
            else -> {
                Log.e(TAG, "Unknown holder: $firstVisibleHolder")
                HolderType.None
            }
        }
    }

    private fun openWatchScreen(show: Show) {
        // A show with no seasons passes an empty season id rather than omitting the argument.
        val firstSeason = if (show.seasons.isEmpty()) "" else show.seasons.first().id
        val params = Bundle().apply {
            putString("ARG_WATCH_ID", show.watch.id)
            putString("ARG_SHOW_ID", show.id)
            putString("ARG_SEASON_ID", firstSeason)
        }

        // Same animations as the drop pager, but with returnResult = true, which the drop
        // navigation does not set.
        val options = NavigationOptions(
            singleTop = false,
            popUpToInclusive = false,
            returnResult = true,
            animations = NavigationAnimation(
                R.anim.in_from_bottom,
                R.anim.stay,
                R.anim.stay,
                R.anim.out_to_bottom
            )
        )
        navigationViewModel.navigate(
            NavigationRequest(
                destinationId = R.id.watch_screen,
                arguments = params,
                navigationOptions = options
            )
        )

        // Analytics are keyed by the watch id, not the show id.
        viewModel.analytics.trackShowSelected(show.watch.id)
    }

}

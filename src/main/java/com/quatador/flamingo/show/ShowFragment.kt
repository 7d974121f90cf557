/*
 * Displays a show's description and cover image with a snapping, horizontally scrolling carousel
 * of the selected season's episodes, plus a read-only seek bar that tracks how far the carousel
 * has scrolled. ShowViewModel is built from this fragment's arguments and publishes show state,
 * seasons, the selected season and episode-list state; onStart subscribes one renderer to each.
 * onActivityCreated builds the adapter, layout manager and listeners, then asks the show
 * repository for the show and forwards the result into the view model. Navigation goes through an
 * activity-scoped NavigationViewModel, and a swipe-to-close listener is attached only while the
 * fragment is resumed.
 */
package com.quatador.flamingo.show

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.SwipeToCloseBehavior
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.common.waitForResult
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.show.SeasonInShow
import com.quatador.flamingo.show.carousel.CarouselLayoutManager
import com.quatador.flamingo.show.seasonchooser.SeasonChooserDialogFragment
import com.quatador.flamingo.util.glide.ImageView as GlideImageView
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ShowFragment : BaseFragment(), SwipeToCloseBehavior.Listener {
    /**
     * Built lazily on first access, so a fragment without arguments throws here rather than at
     * creation; the three ids are passed positionally in this order, and any missing key arrives
     * as null.
     */
    private val showViewModel: ShowViewModel by viewModel {
        val args = arguments ?: throw IllegalStateException("No arguments provided")
        parametersOf(args.getString(ARG_SHOW_ID),
                args.getString(ARG_SEASON_ID),
                args.getString(ARG_PLAYING_EPISODE_ID))
    }

    /**
     * Scoped to the hosting activity cast to ViewModelStoreOwner, so every fragment in that
     * activity shares one navigation instance.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel(null, owner = { ViewModelOwner.fromAny(activity as ViewModelStoreOwner) })

    /**
     * Stays null when no arguments exist, which skips the repository request in onActivityCreated;
     * it is also copied into the watch-screen arguments.
     */
    private var showId: String? = null

    /**
     * Assigned in onActivityCreated; updateScrollProgress and the idle-scroll listener read it, so
     * neither may run before then.
     */
    private lateinit var layoutManager: CarouselLayoutManager

    private lateinit var episodesAdapter: EpisodeListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.show_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            showId = it.getString(ShowFragment.ARG_SHOW_ID)
        }
    }

    override fun onStart() {
        super.onStart()

        observe(showViewModel.uiState, this::renderShowState)
        observe(showViewModel.selectedSeason, this::onSeasonSelected)
        observe(showViewModel.episodeList, this::renderEpisodesState)
        // The emitted value is ignored; updateSeasonChooser rereads seasons.value itself.
        observe(showViewModel.seasons) { updateSeasonChooser() }
    }

    override fun onResume() {
        super.onResume()
        showViewModel.analytics.trackScreenView(showViewModel.showId)

        // Paired with removal in onPause so repeated resume cycles never register this listener
        // twice.
        SwipeToCloseBehavior.from(requireView()).addListener(this)
    }

    override fun onPause() {
        super.onPause()
        SwipeToCloseBehavior.from(requireView()).removeListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        episodesAdapter = EpisodeListAdapter().apply {
            eventHandler = EpisodeListAdapter.EventHandler { onEpisodeClicked(it) }
        }
        layoutManager = CarouselLayoutManager()

        requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).apply {
            layoutManager = this@ShowFragment.layoutManager
            // The list's own size does not depend on its contents, so item changes need not
            // trigger a relayout of the RecyclerView.
            setHasFixedSize(true)
            adapter = episodesAdapter

            // Snapping settles the nearest item at the centre, which is the position the
            // idle-state handler below reads as centerPosition.
            LinearSnapHelper().attachToRecyclerView(this)
        }

        // A 0–100 range matches the percentage computed in updateScrollProgress; disabling it
        // keeps it a display rather than a control.
        requireView().findViewById<ShowSeekBar>(R.id.show_season_scroll_progress).apply {
            max = 100
            isEnabled = false
        }

        requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        updateScrollProgress()
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Returns early when no item exists at the centre position, for
                            // example while the list is cleared between seasons.
                            val centerEpisode = episodesAdapter.getEpisodeItem(layoutManager.centerPosition) ?: return
                            showViewModel.analytics.trackSwipeShow(centerEpisode.episode.id)
                        }
                    }
                })

        // Only whole-data-set change notifications refresh the progress; ranged insert or remove
        // notifications are not overridden here.
        episodesAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateScrollProgress()
            }
        })

        // Covers seasons that already have a value; with no value yet it returns at once and the
        // seasons observer calls it later.
        updateSeasonChooser()

        requireView().findViewById<ImageView>(R.id.show_screen_close_button).setOnClickListener {
            // Before any season has been selected, the season id given to the fragment is reported
            // instead.
            val seasonId = showViewModel.selectedSeason.value?.id ?: showViewModel.initialSeasonId
            showViewModel.analytics.trackCloseButton(showViewModel.showId, seasonId)
            navigationViewModel.navigateUp()
        }

        // The repository result is handed to the view model through ShowResultForwarder rather
        // than rendered here; rendering follows from uiState.
        showId?.let { showId ->
            showViewModel.showRepository.getShow(showId).waitForResult(
                    ShowViewModel.ShowResultForwarder(showViewModel)
            )
        }
    }

    /**
     * The settle animator is stored in exitAnimator, which is declared outside this file, and a
     * dismiss is logged.
     */
    override fun onSettleAnimationStart(animator: Animator) {
        exitAnimator = animator
        showViewModel.analytics.trackDismiss(showViewModel.showId)
    }

    private fun updateSeasonChooser() {
        val seasons = showViewModel.seasons.value ?: return

        // With one season, or none, the arrow is not shown and the dropdown gets no click
        // listener; the listener captures this seasons list, and a later seasons emission replaces
        // it.
        if (seasons.size > 1) {
            showSeasonChooserArrow()
            requireView().findViewById<TextView>(R.id.show_screen_season_chooser_dropdown).setOnClickListener {
                onSeasonsLoaded(seasons)
            }
        }
    }

    /**
     * Opens the season chooser dialog; an empty list returns before anything is logged.
     */
    private fun onSeasonsLoaded(seasons: List<SeasonInShow>) {
        if (seasons.isEmpty()) {
            return
        }

        showViewModel.analytics.trackMenuOpen()

        val tag = SeasonChooserDialogFragment::class.java.simpleName
        // Preselects the current season, or the first in the list when none is selected yet.
        val selectedSeason = showViewModel.selectedSeason.value?.id ?: seasons[0].id
        val dialog = SeasonChooserDialogFragment()
        val dialogArgs = Bundle()
        // The list is copied into an ArrayList because the bundle API takes only that type.
        dialogArgs.putParcelableArrayList("ARG_SEASON_ITEMS", ArrayList(seasons))
        dialogArgs.putString("ARG_SELECTED_SEASON_ID", selectedSeason)
        dialog.arguments = dialogArgs
        // The first lambda passes the chosen season to selectSeason; the second only records the
        // cancel.
        dialog.eventHandler =
                SeasonChooserDialogFragment.EventHandler(
                        { showViewModel.selectSeason(it) },
                        { showViewModel.analytics.trackMenuCancel() }
                )
        dialog.show(childFragmentManager, tag)
    }

    private fun onSeasonSelected(season: SeasonInShow) {
        // Clearing the adapter hides the previous season's episodes until the new episode list
        // state arrives.
        episodesAdapter.submitList(null)
        requireView().findViewById<TextView>(R.id.show_screen_season_chooser_dropdown).text = season.title
    }

    private fun renderEpisodesState(episodes: EpisodeListState) {
        // Every branch sets the visibility of the list, message and progress bar, so the screen
        // does not depend on which state came before; the list uses INVISIBLE so it keeps its
        // layout space.
        when (episodes) {
            is EpisodeListState.Loading -> {
                requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.show_progress_bar).visibility = View.VISIBLE
            }
            is EpisodeListState.Loaded -> {
                val episodeItems = episodes.episodeItems
                // The seek bar receives the episode count before the list is submitted.
                requireView().findViewById<ShowSeekBar>(R.id.show_season_scroll_progress).episodesCount = episodeItems.size
                requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.show_progress_bar).visibility = View.GONE

                episodesAdapter.submitList(episodeItems)
                // When an item is flagged as playing, the carousel jumps to it: with 8 items and
                // the playing one at index 3, it scrolls to position 3.
                val playingEpisodeItem = episodeItems.firstOrNull { it.isPlayingNow }

                if (playingEpisodeItem != null) {
                    val playingEpisodeIndex = episodeItems.indexOf(playingEpisodeItem)
                    requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).scrollToPosition(playingEpisodeIndex)
                    // Posted so the progress is read after the scroll has been laid out rather
                    // than from the pre-scroll offset.
                    requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).post { updateScrollProgress() }
                }
            }
            is EpisodeListState.Empty -> {
                requireView().findViewById<ProgressBar>(R.id.show_progress_bar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).text = getString(R.string.show_no_episodes_for_season_provided_message)
            }
            is EpisodeListState.Failed -> {
                requireView().findViewById<RecyclerView>(R.id.show_season_episode_list).visibility = View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.show_progress_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).text = getString(R.string.show_episodes_load_error_message)
            }
        }
    }

    private fun renderShowState(state: ShowState) {
        when (state) {
            is ShowState.Loading -> {
                requireView().findViewById<TextView>(R.id.show_screen_show_description).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.show_screen_show_thumbnail).visibility = View.GONE
                // The Loading state shows the timeout message text while hiding the description
                // and thumbnail.
                requireView().findViewById<TextView>(R.id.show_screen_message).text = getString(R.string.show_load_timeout_message)
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.VISIBLE
            }

            is ShowState.Loaded -> {
                val show = state.show
                requireView().findViewById<TextView>(R.id.show_screen_show_description).text = show.description
                requireView().findViewById<TextView>(R.id.show_screen_show_description).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.GONE
                val thumbnail = show.coverImage
                // With no cover image, the thumbnail keeps whatever visibility an earlier state
                // left, which is GONE after Loading or Failed.
                if (thumbnail != null) {
                    // The same view id is looked up as the Glide-backed ImageView subclass so that
                    // loadImage is available.
                    requireView().findViewById<GlideImageView>(R.id.show_screen_show_thumbnail).loadImage(thumbnail.getUrl())
                    requireView().findViewById<ImageView>(R.id.show_screen_show_thumbnail).visibility = View.VISIBLE
                }
            }

            is ShowState.Failed -> {
                requireView().findViewById<TextView>(R.id.show_screen_show_description).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.show_screen_show_thumbnail).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.show_screen_message).text = getString(R.string.show_load_error_message)
                requireView().findViewById<TextView>(R.id.show_screen_message).visibility = View.VISIBLE
            }
        }
    }

    private fun updateScrollProgress() {
        // May run from a posted callback after the view is gone
        if (view?.findViewById<ShowSeekBar>(R.id.show_season_scroll_progress) == null) return
        // Progress is the scroll offset as a share of maxScroll, truncated: an offset of 450 with
        // maxScroll 900 gives 45000/900 = 50.
        val scrollOffset = layoutManager.layoutOrderPool.scrollOffset
        val percentageProgress = (scrollOffset * 100.0f / layoutManager.maxScroll).toInt()
        requireView().findViewById<ShowSeekBar>(R.id.show_season_scroll_progress).progress = percentageProgress
    }

    /**
     * Only delegates to the superclass; the adapter and layout manager stay assigned until the
     * next onActivityCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onEpisodeClicked(episodeItem: EpisodeListItem) {
        val episodeId = episodeItem.episode.id
        showViewModel.analytics.trackEpisodeTapped(episodeId)

        // Tapping the episode already playing just navigates up instead of opening it again.
        if (episodeItem.isPlayingNow) {
            navigationViewModel.navigateUp()
            return
        }

        val seasonId = showViewModel.selectedSeason.value?.id

        val args = Bundle()
        args.putString("ARG_WATCH_ID", episodeItem.episode.id)
        args.putString(ARG_SHOW_ID, showId)
        // With no selected season, an empty string is stored rather than null.
        args.putString(ARG_SEASON_ID, seasonId ?: "")
        // Pops back to and including any existing watch screen before opening a new one, so only
        // one watch screen remains on the stack; the four animations run in the order the
        // FragmentAnimations constructor takes them.
        val navOptions = NavOptions(
                popToId = R.id.watch_screen, popInclusive = true,
                fragmentAnimations = FragmentAnimations(R.anim.in_from_bottom, R.anim.stay, R.anim.stay, R.anim.out_to_bottom))
        navigationViewModel.navigate(Destination(R.id.watch_screen, args, navOptions))
    }

    private fun showSeasonChooserArrow() {
        requireView().findViewById<TextView>(R.id.show_screen_season_chooser_dropdown)
                .setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_show_screen_seasons_drop_down_arrow_black_18dp, 0)
    }

    /**
     * Slide progress and the closed event need no handling here; only onSettleAnimationStart and
     * canDismiss act on swipe events.
     */
    override fun onSlide(view: View, slideOffset: Float, isClosing: Boolean) {}

    override fun onClosed(view: View) {}

    /**
     * Logs a back-button event each time dismissal is queried, then leaves the decision to the
     * base class.
     */
    override fun canDismiss(): Boolean {
        showViewModel.analytics.trackBackButton(showViewModel.showId)
        return super.canDismiss()
    }

    /**
     * Argument keys read when building the view model and in onCreate; the show and season keys
     * are reused in the watch-screen bundle.
     */
    companion object {
        const val ARG_SHOW_ID = "ARG_SHOW_ID"
        const val ARG_SEASON_ID = "ARG_SEASON_ID"
        const val ARG_PLAYING_EPISODE_ID = "ARG_PLAYING_EPISODE_ID"
    }
}

/*
 * Runs the video watch screen: it plays an episode, lays interactive overlay fragments over the
 * player and shows trivia result dialogs. The episode, show and season ids come from the arguments
 * and are passed to a WatchViewModel, which loads the episode and pushes all screen state back
 * through LiveData streams observed in onActivityCreated. Player, control and countdown callbacks
 * feed events the other way, into the view model. A Koin scope name built from the episode id is
 * shared with every overlay fragment and closed when this fragment is destroyed. readArguments
 * must run before the view model is first touched, because the view model's parameters read the
 * ids it sets.
 */
package com.quatador.flamingo.watch.screen

import android.animation.Animator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.Playback
import com.quatador.flamingo.common.SwipeToCloseBehavior
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.interactivity.InteractivityFragment
import com.quatador.flamingo.interactivity.ar.ARCardFragment
import com.quatador.flamingo.interactivity.question.QuestionFragment
import com.quatador.flamingo.interactivity.itemtypes.ShopCardFragment
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.repositories.show.WatchEpisode
import com.quatador.flamingo.util.glide.ImageView
import com.quatador.flamingo.watch.screen.controls.WatchPlayerControlsView
import com.quatador.flamingo.watch.screen.video.VideoPlaybackBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkBehavior
import com.quatador.flamingo.watch.screen.video.WatchCountDownControlView
import com.quatador.flamingo.watch.screen.video.WatchPlayPauseControlView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.watch_fragment.*
import kotlinx.android.synthetic.main.watch_header.*
import kotlinx.android.synthetic.main.watch_player_controls.*
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Open so subclasses can change watchContext, whose fullScreen flag decides whether swipe-to-close
 * is wired up. This class is registered as the swipe listener only between onResume and onPause,
 * and both listener callbacks below are empty.
 */
open class WatchFragment : BaseFragment(), SwipeToCloseBehavior.Listener {

    /**
     * The parameter lambda runs on first access, so showId and seasonId must already be set by
     * readArguments. Accessing it earlier throws UninitializedPropertyAccessException.
     * watchContext is read at that same moment, so a subclass must change it before then.
     */
    protected val watchViewModel: WatchViewModel by viewModel {
        parametersOf(watchContext, showId, seasonId, scopeName)
    }
    /**
     * Built from ARG_WATCH_ID, so "e1" gives "scope_for_watch_screen_with_episode_id=e1". The same
     * name goes to the view model and to each overlay fragment as ARG_SCOPE_NAME. arguments!!
     * throws if the fragment has no arguments.
     */
    private val scopeName by lazy { "scope_for_watch_screen_with_episode_id=${arguments!!.getString("ARG_WATCH_ID")}" }
    /**
     * Koin's sharedViewModel binds this to the host activity, so navigation state is shared with
     * other screens in that activity.
     */
    val navigationViewModel: NavigationViewModel by sharedViewModel()
    private val audioFocusManager by inject<AudioFocusManager>()
    /**
     * Used here only to remember whether the header tooltip has already been shown.
     */
    private val sharedStore by inject<Playback>()

    /**
     * Set by readArguments. Reading any of these before that call throws.
     */
    private lateinit var showId: String
    private lateinit var seasonId: String
    private lateinit var episodeId: String

    /**
     * Its name is passed to every overlay fragment, and its fullScreen flag gates swipe-to-close
     * and drag handling.
     */
    protected var watchContext: Screen = Screen.WatchScreen

    companion object {
        private val TAG = WatchFragment::class.java.simpleName
    }

    override fun onClosed(view: View) {
    }

    override fun onSlide(view: View, slideOffset: Float, isClosing: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()

        // getScopeOrNull means no error is raised if the scope was never created. Closing it on
        // ON_DESTROY releases the objects that the view model and overlay fragments share under
        // scopeName.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                getKoin().getScopeOrNull(scopeName)?.close()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.watch_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(watch_loading_progress_bar) {
            setProgressResource(R.drawable.progress_bar_white)
        }

        with(watch_retry_view to watchViewModel) {
            first.setOnClickListener {
                // Taps are ignored once an episode has loaded successfully. Any other state,
                // including a failure, starts a new load.
                if (second.episodeStateLive.value !is Result.Success<*>) {
                    loadEpisode()
                }
            }
        }

        // Pressing play on the controls cancels any up-next countdown and logs a next-episode
        // play.
        with(watch_player_controls to watchViewModel) {
            first.eventHandler = WatchPlayerControlsView.EventHandler(
                onPlayClicked = {
                    watch_player_countdown_upnext.hide()
                    second.logNextEpisodePlayEvent()
                }
            )
        }

        with(watch_player_countdown_upnext to watchViewModel) {
            first.eventHandler = WatchCountDownControlView.EventHandler(
                onShowCountDown = second::onShowCountDown,
                onHideCountDown = second::onHideCountDown
            )
        }

        with(watch_player_pause to watchViewModel) {
            first.addEventHandler(
                WatchPlayPauseControlView.EventHandler(
                    onPlayClicked = { second.trackPlayPauseClicked(false) },
                    onPauseClicked = { second.trackPlayPauseClicked(true) }
                )
            )
        }

        // Bridges player callbacks into the view model. The first rendered frame fires playEvents,
        // and both first frame and prepared push the player position.
        watch_player.setPlayerViewBehavior(
            VideoPlaybackBehavior(
                watch_player,
                handlers = VideoPlaybackBehavior.EventHandler(
                    onRenderedFirstFrame = {
                        watchViewModel.playEvents.postValue(Unit)
                        postPlayerPosition()
                    },
                    onAspectRatioAvailable = watchViewModel::onAspectRatioAvailable,
                    onVideoEnded = watchViewModel::onVideoEnded,
                    onVideoPlaying = watchViewModel::onVideoPlaying,
                    onVideoPaused = watchViewModel::onVideoPaused,
                    onPlayerPrepared = {
                        val viewModel = watchViewModel
                        // With a next episode queued the up-next countdown starts instead of ending playback
                        if (viewModel.isNextEpisodeAvailable.value == true) {
                            // Setting the countdown flag triggers the isCountDownActive observer
                            // below, which starts the countdown and turns autoplay on.
                            viewModel.isCountDownActive.postValue(true)
                            viewModel.showCountDownEvent.postValue(Unit)
                            viewModel.setLoading(false)
                        } else {
                            // With no next episode, playback is marked inactive, and the
                            // isPlaybackActive observer then gives up audio focus.
                            viewModel.isPlaybackActive.postValue(false)
                        }
                        postPlayerPosition()
                    }
                )
            )
        )

        (watch_player.playerViewBehavior as VideoPlaybackBehavior)
            .setAutoPlayMode(NetworkBehavior.AutoPlayMode.ALWAYS)

        // The pause view nested in the controls now has two handlers: the one above logs
        // analytics, and this one forwards play and pause to the controls view.
        with(watch_player_controls to watch_player_controls.findViewById<WatchPlayPauseControlView>(R.id.watch_player_pause)) {
            second.addEventHandler(
                WatchPlayPauseControlView.EventHandler(
                    onPlayClicked = WatchPlayerControlsView.PlayClickedInvoker(first),
                    onPauseClicked = WatchPlayerControlsView.PauseClickedInvoker(first)
                )
            )
        }

        // Only Success and Failure are handled. Any other state leaves the progress bar as
        // loadEpisode left it.
        observe(watchViewModel.episodeStateLive) { resource ->
            when (resource) {
                is Result.Success -> bindEpisode(resource.data.episode)
                is Result.Failure -> {
                    watch_loading_progress_bar.hide()
                    watch_retry_view.visibility = View.VISIBLE
                }
            }
        }
        observe(watchViewModel.showStateLive) { resource ->
            if (resource is Result.Success) {
                bindShow(resource.data)
            }
        }
        // While true the current screen is stored as not portrait, and the orientation lock is
        // lifted
        observe(watchViewModel.fullscreenStateLive) { isFullscreen ->
            navigationViewModel.portraitSignal.postValue(!isFullscreen)
            // Only entering fullscreen changes requestedOrientation here. Leaving fullscreen
            // changes only the posted portrait signal.
            if (isFullscreen) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        // When the countdown is on, the poster is kept over the first frame, controls are shown
        // and autoplay is allowed. Turning it off only disables autoplay.
        observe(watchViewModel.isCountDownActive) { isUpNextShown ->
            if (isUpNextShown) {
                watch_player_poster.goneOnRenderedFirstFrame = false
                watch_vdms_player_controls.showControls(true)
                watch_player_countdown_upnext.startCountDown()
                (watch_player.playerViewBehavior as VideoPlaybackBehavior).setAutoPlayEnabled(true)
            } else {
                (watch_player.playerViewBehavior as VideoPlaybackBehavior).setAutoPlayEnabled(false)
            }
        }
        // If the player is null, the safe call skips the pause. play() is called on the view
        // itself.
        observe(watchViewModel.playerPlayingLive) { shouldPlay ->
            if (shouldPlay) {
                watch_player.play()
            } else {
                watch_player.player?.pause()
            }
        }
        // When the next episode is queued, the poster is kept visible, controls stay on screen,
        // the play button is shown and the controls are disabled at half opacity.
        observe(watchViewModel.nextEventsLive) {
            with(watch_player_poster) {
                visibility = View.VISIBLE
                goneOnRenderedFirstFrame = false
            }
            with(watch_vdms_player_controls) {
                showControls(true)
                setIndefinite(true)
            }
            watch_player_pause.showPlayButton()
            watch_player_controls.setControlsEnabledAlpha(false, 0.5f)
        }
        // Reverses the next-episode state: controls hide automatically after 5 s (5000 ms) and
        // return to full opacity and enabled.
        observe(watchViewModel.replayEventsLive) {
            with(watch_vdms_player_controls) {
                setIndefinite(false)
                hideDelay = TimeUnit.SECONDS.toMillis(5L)
                hideControls(false)
            }
            watch_player_controls.setControlsEnabledAlpha(true, 1.0f)
        }
        // The view model's playback flag alone decides audio focus, so each change requests or
        // abandons focus once.
        observe(watchViewModel.isPlaybackActive) { shouldHoldAudioFocus ->
            if (shouldHoldAudioFocus) {
                audioFocusManager.requestFocus()
            } else {
                audioFocusManager.abandonFocus()
            }
        }
        observe(watchViewModel.isPosterVisible) { isPosterVisible ->
            watch_player_poster.visibility = if (isPosterVisible) View.VISIBLE else View.GONE
        }
        observe(watchViewModel.controlsVisibilityVisibleLive) { areControlsIndefinite ->
            watch_vdms_player_controls.setIndefinite(areControlsIndefinite)
        }
        // Additions are applied before removals. Any non-empty addition closes a showing trivia
        // dialog, so new overlays are not hidden behind it.
        observe(watchViewModel.interactionListSplitLive) { update ->
            addInteractions(update.added)
            removeInteractions(update.removed)
            if (update.added.isNotEmpty()) {
                // TriviaEliminatedDialog and TriviaWinDialog share this tag, so this finds
                // whichever one is showing.
                val triviaDialog = childFragmentManager.findFragmentByTag(getTriviaDialogTag())
                if (triviaDialog != null) {
                    childFragmentManager.beginTransaction().remove(triviaDialog).commit()
                }
            }
        }
        // When controls are not allowed, they are also hidden at once, not just blocked from
        // showing later.
        observe(watchViewModel.noInteractionsLive) { areControlsAllowed ->
            if (areControlsAllowed) {
                watch_vdms_player_controls.showAllowed = true
            } else {
                watch_vdms_player_controls.showAllowed = false
                watch_vdms_player_controls.hideControls(true)
            }
        }
        // Both the elimination dialog and the win dialog below use the same tag, which is what the
        // lookup in the interactions observer depends on.
        observe(watchViewModel.eliminationResultLive) { result ->
            val tag = getTriviaDialogTag()
            val dialog = TriviaEliminatedDialog()
            val bundle = Bundle()
            bundle.putInt("ARG_CORRECT_ANSWERS", result.correctAnswers)
            bundle.putInt("ARG_TOTAL_QUESTIONS", result.totalQuestions)
            bundle.putInt("ARG_POINTS", result.points)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, tag)
        }
        observe(watchViewModel.winResultLive) { earned ->
            val tag = getTriviaDialogTag()
            val dialog = TriviaWinDialog()
            val bundle = Bundle()
            // The win dialog reads its score under "points", while the elimination dialog above
            // uses "ARG_POINTS".
            bundle.putInt("points", earned.points)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, tag)
        }
        // Each tick samples the player's current position into the view model. Ticks are dropped
        // while there is no player.
        observe(watchViewModel.positionPollTicksLive) {
            val player = watch_player.player
            if (player != null) {
                watchViewModel.updatePosition(player.currentPosition)
            }
        }
        // Disabling seeking hides fast-forward, rewind and pause together and force-disables the
        // seekbar.
        observe(watchViewModel.isSeekingEnabled) { isSeekingEnabled ->
            watch_player_fastforward.visibility = if (isSeekingEnabled) View.VISIBLE else View.GONE
            watch_player_rewind.visibility = if (isSeekingEnabled) View.VISIBLE else View.GONE
            watch_player_pause.visibility = if (!isSeekingEnabled) View.GONE else View.VISIBLE
            watch_player_seekbar.forceDisabled = !isSeekingEnabled
        }
        // The marks replace the old decorations completely, so an empty list clears the seekbar.
        observe(watchViewModel.scrubMarksLive) { marks ->
            watch_player_seekbar.decorations.clear()
            watch_player_seekbar.decorations.addAll(marks)
        }
        // Returning here from another screen turns position polling back on.
        observe(navigationViewModel.navigateUpMerged) {
            watchViewModel.setPollingEnabled(true)
        }
        // Sizes the interactions container to the given bounds
        observe(watchViewModel.fullscreenPlayerSizeLive) { rect ->
            val layoutParams = interactions_container.layoutParams
            // For example, a rect with left 0, right 1080, top 100 and bottom 708 gives a
            // container 1080 wide and 608 high.
            layoutParams.height = rect.bottom - rect.top
            layoutParams.width = rect.right - rect.left
            interactions_container.layoutParams = layoutParams
        }
        observe(watchViewModel.interactionTagToRemove) { tag ->
            removeInteraction(tag)
        }

        // episodeId must be set before loadEpisode sends it to the view model.
        readArguments()
        loadEpisode()

        watchViewModel.setLoading(false)

        // Screen tracking is skipped when the view model has no show id or a blank one.
        watchViewModel.showId?.takeIf { it.isNotBlank() }?.also {
            watchViewModel.watchAnalytics.trackWatchScreen(it)
        }
    }

    /**
     * Polling starts only while the fragment is visible. onPause and onHiddenChanged(true) stop
     * it, and the keep-screen-on flag is cleared in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            watchViewModel.setPollingEnabled(true)
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (watchContext.fullScreen) {
            SwipeToCloseBehavior.from(watch_container).addListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (watchContext.fullScreen) {
            SwipeToCloseBehavior.from(watch_container).removeListener(this)
        }
        watchViewModel.setPollingEnabled(false)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hiding stops polling and clears the countdown animation. Showing again restarts nothing
     * here, so polling resumes on the next onResume or navigate-up event.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        when (hidden) {
            true -> with(watchViewModel) {
                setPollingEnabled(false)
                watch_player_countdown_upnext?.clearAnimation()
            }
            false -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPortraitOrientation = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        if (watchContext.fullScreen) {
            // Swiping to close works in portrait only. Other orientations turn it off.
            SwipeToCloseBehavior.from(watch_container).dragEnabled = isPortraitOrientation
        }
        val showName = watchViewModel.showId
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED && !showName.isNullOrBlank()) {
            watchViewModel.watchAnalytics.trackLandscapeView(showName)
        }
    }

    /**
     * Logs the back action, then leaves the dismiss decision to the base class.
     */
    override fun canDismiss(): Boolean {
        with(watchViewModel) {
            watchAnalytics.trackBackButton(watchViewModel.showId)
        }
        return super.canDismiss()
    }

    /**
     * Keeps the settle animator in exitAnimator and logs the dismiss.
     */
    override fun onSettleAnimationStart(animator: Animator) {
        exitAnimator = animator
        with(watchViewModel) {
            watchAnalytics.trackWatchDismiss(watchViewModel.showId)
        }
    }

    /**
     * Throws IllegalArgumentException when the fragment has no argument bundle. Otherwise it
     * overwrites all three ids from it.
     */
    private fun readArguments() {
        arguments?.let { bundle ->
            episodeId = bundle.getString("ARG_WATCH_ID")
            showId = bundle.getString("ARG_SHOW_ID")
            seasonId = bundle.getString("ARG_SEASON_ID")
        } ?: throw IllegalArgumentException("No arguments provided")
    }

    /**
     * Used for the first load and by the retry button. It hides retry and shows progress before
     * asking the view model to load.
     */
    private fun loadEpisode() {
        with(watch_retry_view) {
            visibility = View.GONE
        }
        with(watch_loading_progress_bar) {
            visibility = View.VISIBLE
        }
        watchViewModel.loadEpisode(episodeId)
    }

    /**
     * A missing tag is not an error for the caller. An IllegalStateException is built, logged as
     * handled to the crash reporter and to Timber, and then replaced by null, so nothing is
     * removed. A found fragment is cast to InteractivityFragment and removed with the same custom
     * animation ids used when it was added.
     */
    private fun removeInteraction(tag: String) {
        (childFragmentManager.findFragmentByTag(tag)
            ?.let { it as InteractivityFragment } ?: IllegalStateException(
            "Trying to remove " +
                    "interaction(tag=$tag), but there is no " +
                    "${InteractivityFragment::class.java.simpleName} with such " +
                    "interaction id in FragmentManager."
        ).let {
            YCrashManager.logHandledException(it)
            Timber.e(TAG, it.toString())
            null
        })?.also {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    it.getLayoutResId(),
                    it.getContentResId()
                )
                .remove(it as Fragment)
                .commit()
        }
    }

    /**
     * Adding and removing both build tags here, so they always match. For example, id "q7" gives
     * "interaction_q7".
     */
    private fun interactionTag(interactionId: String) = "interaction_$interactionId"
    private fun getTriviaDialogTag() = "triviaDialog"

    /**
     * Fills the header title, poster and video, and wires the close and title-logo buttons. The
     * tooltip appears on every bind until hideTitleTooltip marks it as shown.
     */
    private fun bindEpisode(episode: Episode) {
        watch_header_view.findViewById<TextView>(R.id.watch_title).text = episode.title
        if (!sharedStore.isToolTipShown()) {
            watch_tooltipRelativeLayout.visibility = View.VISIBLE
            val toolTip = com.nhaarman.supertooltips.ToolTip()
                .withText(getString(R.string.watch_header_title_tooltip))
                .withColor(Color.BLACK)
                .withTextColor(Color.WHITE)
                .withAnimationType(com.nhaarman.supertooltips.ToolTip.AnimationType.FROM_TOP)
            watchViewModel.watchAnalytics.trackEpisodesTooltipStart()
            watch_tooltipRelativeLayout.showToolTipForView(toolTip, watch_title_image)
        }
        // With no thumbnail, an empty URL is passed to the poster loader.
        watch_player_poster.loadImage(episode.thumbnail?.getUrl() ?: "")
        watch_player.loadVideo(episode.id)
        // Close logs the action and then navigates up through the shared navigation view model.
        watch_close.setOnClickListener {
            watchViewModel.watchAnalytics.trackWatchClose(watchViewModel.showId)
            navigationViewModel.navigateUp()
        }
        // Tapping the logo opens the show screen and dismisses the first-run tooltip.
        watch_title_image.setOnClickListener {
            watchViewModel.watchAnalytics.trackShowPageTapped(watchViewModel.showId)
            openShowScreen()
            hideTitleTooltip()
        }
    }

    private fun bindShow(show: Show) {
        val logoWidth = resources.getDimensionPixelSize(R.dimen.show_logo_width)
        val logoHeight = resources.getDimensionPixelSize(R.dimen.show_logo_height)
        // The logo URL is requested at the header's logo size in pixels. With no logo image, an
        // empty URL is used.
        val logoUrl = show.logoImage?.getUrlForSize(logoWidth, logoHeight) ?: ""
        watch_header_view.findViewById<ImageView>(R.id.watch_title_image).loadImage(logoUrl)
    }

    /**
     * Interactions whose tag already exists are skipped, so repeated updates never create
     * duplicate overlays. POLL and QUIZ both get a QuestionFragment keyed by ARG_QUESTION_ID,
     * while shop and AR cards use ARG_ITEM_ID. Every overlay receives the shared scope name, this
     * episode id and the watch context name.
     */
    private fun addInteractions(interactions: List<Interaction>) {
        for (interaction in interactions) {
            val tag = interactionTag(interaction.id)
            if (childFragmentManager.findFragmentByTag(tag) != null) {
                continue
            }
            val fragment: InteractivityFragment? = when (interaction.type) {
                Interaction.InteractionType.POLL -> {
                    val questionFragment = QuestionFragment()
                    val bundle = Bundle()
                    bundle.putString("ARG_QUESTION_ID", interaction.id)
                    bundle.putString("ARG_SCOPE_NAME", scopeName)
                    bundle.putString("ARG_PARENT_ID", episodeId)
                    bundle.putString("ARG_WATCH_CONTEXT", watchContext.name)
                    questionFragment.arguments = bundle
                    questionFragment
                }
                Interaction.InteractionType.QUIZ -> {
                    val questionFragment = QuestionFragment()
                    val bundle = Bundle()
                    bundle.putString("ARG_QUESTION_ID", interaction.id)
                    bundle.putString("ARG_SCOPE_NAME", scopeName)
                    bundle.putString("ARG_PARENT_ID", episodeId)
                    bundle.putString("ARG_WATCH_CONTEXT", watchContext.name)
                    questionFragment.arguments = bundle
                    questionFragment
                }
                Interaction.InteractionType.SHOP_CARD -> {
                    val shopCardFragment = ShopCardFragment()
                    val bundle = Bundle()
                    bundle.putString("ARG_ITEM_ID", interaction.id)
                    bundle.putString("ARG_SCOPE_NAME", scopeName)
                    bundle.putString("ARG_PARENT_ID", episodeId)
                    bundle.putString("ARG_WATCH_CONTEXT", watchContext.name)
                    shopCardFragment.arguments = bundle
                    shopCardFragment
                }
                Interaction.InteractionType.AUGMENTED_REALITY -> {
                    val arFragment = ARCardFragment()
                    val bundle = Bundle()
                    bundle.putString("ARG_ITEM_ID", interaction.id)
                    bundle.putString("ARG_SCOPE_NAME", scopeName)
                    bundle.putString("ARG_PARENT_ID", episodeId)
                    bundle.putString("ARG_WATCH_CONTEXT", watchContext.name)
                    arFragment.arguments = bundle
                    arFragment
                }
                else -> {
                    // Unsupported types are only logged. The null result means nothing is added
                    // for them.
                    Timber.d("Unsupported interaction type: ${interaction.type}")
                    null
                }
            }
            // Each overlay goes into interactions_container under its interaction tag, which is
            // how removeInteraction finds it again.
            if (fragment != null) {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(fragment.getLayoutResId(), fragment.getContentResId())
                    .add(R.id.interactions_container, fragment as Fragment, tag)
                    .commit()
            }
        }
    }

    private fun removeInteractions(interactions: List<Interaction>) {
        for (interaction in interactions) {
            removeInteraction(interactionTag(interaction.id))
        }
    }

    /**
     * Returns quietly when the view or its player is gone. Otherwise it posts the player's
     * positionInWindow to totalDurationLive.
     */
    private fun postPlayerPosition() {
        val player = watch_player?.player ?: return
        watchViewModel.totalDurationLive.postValue(player.positionInWindow)
    }

    private fun openShowScreen() {
        val bundle = Bundle()
        // Generics are erased, so the cast checks only that the state is a Success. Any other
        // state yields null and triggers the fallbacks below.
        val watchEpisode = (watchViewModel.episodeStateLive.value as? Result.Success<WatchEpisode>)?.data
        // Falls back to the ids this screen was opened with while nothing has loaded yet
        val playingEpisodeId = watchEpisode?.episode?.id ?: episodeId
        val playingSeasonId = watchEpisode?.seasonId ?: seasonId
        bundle.putString("ARG_PLAYING_EPISODE_ID", playingEpisodeId)
        // The show id always comes from the arguments, unlike the episode and season ids.
        bundle.putString("ARG_SHOW_ID", showId)
        bundle.putString("ARG_SEASON_ID", playingSeasonId)
        // The show screen is not put on the back stack. It slides in from the bottom while this
        // screen stays put, and bottom overlays are hidden.
        val navOptions = NavOptions(
            addToBackStack = false,
            bottomOverlaysVisible = false,
            fragmentAnimations = FragmentAnimations(
                R.anim.in_from_bottom,
                R.anim.stay,
                R.anim.stay,
                R.anim.out_to_bottom
            )
        )
        navigationViewModel.navigate(Destination(R.id.show_screen, bundle, navOptions))
    }

    /**
     * Acts only the first time: it marks the tooltip as shown, logs the end and hides it. Later
     * calls do nothing.
     */
    private fun hideTitleTooltip() {
        if (!sharedStore.isToolTipShown()) {
            sharedStore.markToolTipShown()
            watchViewModel.watchAnalytics.trackEpisodesTooltipEnd()
            watch_tooltipRelativeLayout.visibility = View.GONE
        }
    }
}

/*
 * Shows a single drop as a full-screen video with a header, an article bottom sheet and a points
 * pill, all inflated from one layout. After the activity is created, it wires the player, its
 * controls and the segment bar to the DropViewModel. Player and control events go back to that
 * model as LiveData events, timer calls or tracking calls. The view then redraws from the model's
 * state, progress, points and login observers. onResume and onPause pair audio focus and the
 * keep-screen-on flag, and onResume also saves segment progress and locks the screen to portrait.
 */
package com.quatador.flamingo.drop.screen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.BaseFragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.watch.screen.video.VideoPlaybackBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkBehavior
import com.quatador.flamingo.common.videoplayer.VdmsPlayerView
import com.quatador.flamingo.common.videoplayer.controls.CustomPosterControlView
import com.quatador.flamingo.common.videoplayer.controls.RetryView
import com.quatador.flamingo.common.videoplayer.controls.VideoControlView
import com.quatador.flamingo.common.videoplayer.controls.VideoLoadingBar
import com.quatador.flamingo.common.videoplayer.view.VideoSegmentProgressBar
import com.quatador.flamingo.drop.list.DropView
import com.quatador.flamingo.drop.list.setupDropForegroundColors
import com.quatador.flamingo.drop.screen.data.DropState
import com.quatador.flamingo.drop.screen.data.DropViewModel
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.remote.DropRequestBuilder
import com.quatador.flamingo.repositories.size.Size2
import com.quatador.flamingo.util.glide.GlideUtils
import com.quatador.flamingo.drop.list.R as DropListR
import com.quatador.flamingo.common.R as CommonR
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DropFragment : BaseFragment() {

    companion object

    private val tempRect = Rect()
    private val peekRatio = 0.75f
    private var articlePeekHeight: Int = 0

    /**
     * The parameters block assigns dropId as a side effect, so dropId is only initialized once
     * viewModel has been resolved. Reading dropId before the first access to viewModel throws
     * UninitializedPropertyAccessException. A missing arguments bundle or ARG_DROP_ID entry fails
     * with IllegalArgumentException.
     */
    private val viewModel: DropViewModel by viewModel {
        val args = arguments ?: throw IllegalArgumentException("no arguments provided")
        dropId = args.getString("ARG_DROP_ID") ?: throw IllegalArgumentException("no drop id provided")
        parametersOf(dropId)
    }
    private val dialogViewModel: DialogViewModel by sharedViewModel()
    private val audioFocusManager: AudioFocusManager by inject()
    private lateinit var dropId: String

    /**
     * Falls back to 0 when the view or the segment bar is absent, so callers cannot tell "no view"
     * from "first segment".
     */
    val currentSegment: Int
        get() = view?.findViewById<VideoSegmentProgressBar>(R.id.drop_video_segment_bar)?.getCurrentSegmentPosition() ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drop_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<VideoLoadingBar>(R.id.drop_loading_progress_bar)
            .setProgressResource(R.drawable.progress_bar_white)

        // One retry button covers two failures: once a drop has loaded it only restarts playback,
        // otherwise it requests the drop list again through loadDrop.
        requireView().findViewById<RetryView>(R.id.drop_retry_view).setOnClickListener {
            if (viewModel.state.value is DropState.Loaded) {
                requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view).play()
            } else {
                loadDrop()
            }
        }

        // Article peek height
        articlePeekHeight = resources.getDimensionPixelSize(R.dimen.article_peek_height)

        // Player lifecycle callbacks are translated into view-model signals: end and first frame
        // become LiveData events, playing and pausing start and cancel the timer, and a pause is
        // also tracked.
        val internalHandler = VideoPlaybackBehavior.EventHandler(
            onVideoEnded = {
                viewModel.videoEnded.postValue(Unit)
            },
            onRenderedFirstFrame = {
                viewModel.firstFrameRendered.postValue(Unit)
            },
            onVideoPlaying = {
                viewModel.timer.start()
            },
            onVideoPaused = {
                viewModel.tracker.trackVideoPaused(viewModel.dropId)
                viewModel.timer.cancel()
            }
        )
        // The behavior is created with the same player view it is attached to, then read back and
        // cast in order to force autoplay on every network type.
        requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view).playerViewBehavior = VideoPlaybackBehavior(
            view = requireView().findViewById(R.id.drop_player_view),
            handlers = internalHandler
        )
        (requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view)
            .playerViewBehavior as VideoPlaybackBehavior)
            .setAutoPlayMode(NetworkBehavior.AutoPlayMode.ALWAYS)

        requireView().findViewById<ImageView>(R.id.drop_close).setOnClickListener {
            // The segment is read before the dismiss event is posted, so the tracked value
            // reflects the position at the moment of the tap.
            val segment = currentSegment
            viewModel.dismissEvent.postValue(Unit)
            viewModel.tracker.trackDismissed(viewModel.dropId, segment)
        }

        // Next and previous use setValue, so observers of goToNextDrop and goToPrevDrop run
        // synchronously on the main thread before tracking. A long press hides the overlay with
        // INVISIBLE, which keeps its layout space, and releasing restores it.
        requireView().findViewById<VideoControlView>(R.id.drop_video_controls).eventHandler = VideoControlView.EventHandler(
            onNextVideoRequested = {
                viewModel.goToNextDrop.setValue(null)
                viewModel.tracker.trackNextDrop(it)
            },
            onPreviousVideoRequested = {
                viewModel.goToPrevDrop.setValue(null)
                viewModel.tracker.trackPrevDrop(it)
            },
            onLongPressed = {
                requireView().findViewById<ConstraintLayout>(R.id.drop_video_overlay)
                    .setVisibility(View.INVISIBLE)
            },
            onPressReleased = {
                requireView().findViewById<ConstraintLayout>(R.id.drop_video_overlay)
                    .setVisibility(View.VISIBLE)
            }
        )
        // Both completion paths mark the read as complete, and loading the segments saves the
        // current segment as progress for this drop.
        requireView().findViewById<VideoSegmentProgressBar>(R.id.drop_video_segment_bar).eventHandler = VideoSegmentProgressBar.EventHandler(
            onStartOfLastSegment = { viewModel.onReadComplete() },
            onPlayCompleteForSingleSegment = { viewModel.onReadComplete() },
            onSegmentsLoaded = { viewModel.saveProgress(dropId, currentSegment) }
        )

        observe(viewModel.state) { state ->
            renderState(state)
        }
        observe(viewModel.parentUrl) { url ->
            requireView().findViewById<TextView>(R.id.article_parent_url)
                .setText(url)
        }

        // Each progress tick recomputes the fill of the segment under the playhead. If indexAt
        // returns 1 and the markers start at 10000 and 25000, a currentTime of 13000 gives a
        // deltaTime of 15000 and a progress of round(3000 / 15000 * 100) = 20. For the last
        // marker, the end time comes from the player's positionInWindow instead of a next marker.
        observe(viewModel.playerProgress) {
            val player = view?.findViewById<VdmsPlayerView>(R.id.drop_player_view)?.player
            if (player != null) {
                val segmentProgressBar = requireView().findViewById<VideoSegmentProgressBar>(R.id.drop_video_segment_bar)
                val currentTime = player.currentPosition
                val duration = player.positionInWindow
                segmentProgressBar.segmentData?.let {
                    val segment = it.indexAt(currentTime)
                    // An index of -1 skips the update entirely, leaving the bar unchanged.
                    if (segment != -1) {
                        val currentSegment = it.markers[segment]
                        val nextSegment = if (segment == it.markers.size - 1) null else it.markers[segment + 1]
                        val nextStartTime = nextSegment?.startTime ?: duration
                        val deltaTime = nextStartTime - currentSegment.startTime
                        val progress = (((currentTime - currentSegment.startTime) / deltaTime.toFloat()) * 100f).roundToInt()
                        segmentProgressBar.setSegmentProgress(segment, progress)

                        // With several markers, entering the last one counts as complete.
                        // Otherwise completion waits for currentTime to equal the end value.
                        // Because active latches to true, each callback fires at most once from
                        // this observer.
                        if (it.markers.size > 1 && segment == it.markers.size - 1 && !segmentProgressBar.active) {
                            segmentProgressBar.eventHandler?.onStartOfLastSegment?.invoke()
                            segmentProgressBar.active = true
                        } else {
                            if (!segmentProgressBar.active && currentTime == duration) {
                                segmentProgressBar.eventHandler?.onPlayCompleteForSingleSegment?.invoke()
                                segmentProgressBar.active = true
                            }
                        }
                    }
                }
            }
        }

        observe(viewModel.points) { setPoints(it) }

        // Guests see a pill whose click submits the shared dialog view model. The listener is
        // debounced by 1000 ms and installed again on every LoggedOut emission. Any other login
        // state hides the pill with GONE.
        observe(viewModel.guestStatus) { status ->
            if (status is LoginState.LoggedOut) {
                requireView().findViewById<View>(R.id.drop_points_pill_guest).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.drop_points_pill_guest).setOnClickListener(DebouncedClickListener(1000L) {
                    dialogViewModel.submit()
                })
            } else {
                requireView().findViewById<View>(R.id.drop_points_pill_guest).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        audioFocusManager.requestFocus()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Progress is saved only for segments past the first, since a missing view or segment bar
        // also yields 0.
        val segment = currentSegment
        if (segment > 0) {
            viewModel.saveProgress(dropId, segment)
        }

        // Lock the screen to portrait
        val orientation = activity?.resources?.configuration?.orientation ?: -1
        // Portrait is requested unless the device is already in portrait and locked to it. With no
        // activity, orientation is -1 and the assignment is a no-op.
        if (orientation != Configuration.ORIENTATION_PORTRAIT ||
            activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Undoes what onResume set up, releasing audio focus and letting the screen sleep again.
     */
    override fun onPause() {
        super.onPause()
        audioFocusManager.abandonFocus()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Each visibility change collapses the article sheet. BottomSheetBehavior.from throws if the
     * article view's layout params carry no BottomSheetBehavior.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        view?.let {
            val parent = BottomSheetBehavior.from(it.findViewById<View>(R.id.article))
            parent?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Refreshes the drop list, asking for cover images at the two circle sizes. One size is used
     * on this screen and the other on home. The outcome arrives later through the state observer,
     * so this method only swaps the retry view for the loading bar.
     */
    private fun loadDrop() {
        viewModel.dropRepository.refreshDropList(
            DropRequestBuilder().setCoverImageSizes(listOf(
                Size2(
                    width = viewModel.resources.getDimensionPixelSize(CommonR.dimen.drop_circle_width),
                    height = viewModel.resources.getDimensionPixelSize(CommonR.dimen.drop_circle_height)
                ),
                Size2(
                    width = viewModel.resources.getDimensionPixelSize(CommonR.dimen.drop_on_home_circle_width),
                    height = viewModel.resources.getDimensionPixelSize(CommonR.dimen.drop_on_home_circle_height)
                )
            )).build()
        )

        requireView().findViewById<RetryView>(R.id.drop_retry_view).visibility = View.GONE
        requireView().findViewById<VideoLoadingBar>(R.id.drop_loading_progress_bar).visibility = View.VISIBLE
    }

    private fun renderState(state: DropState) {
        when (state) {
            is DropState.Loaded -> {
                // Fills the poster from the thumbnail and the header from the cover image, which
                // is requested at this screen's circle size. A null thumbnail or cover URL becomes
                // an empty string rather than skipping the load.
                val drop = state.drop

                GlideUtils.with(this)
                    .load(drop.thumbnail?.getUrl().orEmpty())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(requireView().findViewById<CustomPosterControlView>(R.id.drop_player_poster))

                val circleWidth = resources.getDimensionPixelSize(R.dimen.drop_circle_width)
                val circleHeight = resources.getDimensionPixelSize(R.dimen.drop_circle_height)
                val headerView = requireView().findViewById<DropHeaderView>(R.id.drop_header_view)
                val imageThumbnailUrl = drop.coverImage?.getUrlForSize(circleWidth, circleHeight).orEmpty()
                val titleText = drop.title
                val watched = drop.watched
                // The watched flag drives both the foreground colors of the drop circle and
                // whether the check mark is shown.
                headerView.findViewById<DropView>(R.id.drop_title_image).setupDropForegroundColors(watched)
                headerView.findViewById<ImageView>(R.id.drop_header_watched_check_mark).visibility =
                    if (watched) View.VISIBLE else View.GONE
                GlideUtils.with(headerView.context)
                    .load(imageThumbnailUrl)
                    .placeholder(DropListR.color.grey_300)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerView.findViewById<DropView>(R.id.drop_title_image))
                // The title is treated as HTML markup, not plain text.
                headerView.findViewById<TextView>(R.id.drop_title).text = Html.fromHtml(titleText)

                requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view).visibility = View.VISIBLE
                // The video id is assigned only while the player has no video UUID, so repeated
                // Loaded states do not reassign the video.
                if (requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view).videoUuid.isNullOrEmpty()) {
                    requireView().findViewById<VdmsPlayerView>(R.id.drop_player_view).videoId = drop.id
                }
            }
            is DropState.Error -> {
                requireView().findViewById<VideoLoadingBar>(R.id.drop_loading_progress_bar).hide()
                requireView().findViewById<RetryView>(R.id.drop_retry_view).visibility = View.VISIBLE
            }
            is DropState.Failure -> {
                requireView().findViewById<VideoLoadingBar>(R.id.drop_loading_progress_bar).hide()
                requireView().findViewById<RetryView>(R.id.drop_retry_view).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each new points value restarts a 350 ms fade-in from fully transparent.
     */
    private fun setPoints(points: Int) {
        requireView().findViewById<TextView>(R.id.drop_points_pill).text = points.toString()
        requireView().findViewById<TextView>(R.id.drop_points_pill).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.drop_points_pill).alpha = 0f
        requireView().findViewById<TextView>(R.id.drop_points_pill).animate()
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {
                // If the fade is cancelled, the pill is forced fully opaque so it is not left
                // partly faded.
                override fun onAnimationCancel(animation: Animator?) {
                    requireView().findViewById<TextView>(R.id.drop_points_pill).alpha = 1f
                }
            })
            .setDuration(350)
            .start()
    }

}

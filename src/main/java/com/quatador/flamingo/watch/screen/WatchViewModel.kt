package com.quatador.flamingo.watch.screen

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.TickerLiveData
import com.quatador.flamingo.common.analytics.SelectionListener
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.interactivity.TriviaOutcome
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.InteractiveCollection
import com.quatador.flamingo.repositories.show.Show
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.repositories.show.WatchEpisode

class WatchViewModel(
    private val showRepository: ShowRepository,
    internal val watchAnalytics: SelectionListener,
    private val interactivityRepository: InteractivityRepository,
    private val accountRepository: AccountRepository,

    private val resourceProvider: ResourceProvider,
    private val watchContext: Screen,

    internal val showId: String,
    private var seasonId: String,
    private val playerPositionPollTimer: TickerLiveData = TickerLiveData(16L)
) : ViewModel() {

    private val tag: String = WatchViewModel::class.java.simpleName

    /**
     * Yields the id of the latest successful episode result, and an empty id while loading, after
     * a failure or before any load.
     */
    private val episodeId: String
        get() = if (episodeResult.value is Result.Success) (episodeResult.value as Result.Success).data.episode.id else ""

    // Watching Process
    internal val positionPollTicksLive: LiveData<Unit> = playerPositionPollTimer

    // Content data
    private val episodeResult = MutableLiveData<Result<WatchEpisode>>()
    private val showResult = MutableLiveData<Result<Show>>()
    internal val episodeStateLive: LiveData<Result<WatchEpisode>> = episodeResult
    internal val showStateLive: LiveData<Result<Show>> = showResult

    // Playback state: set when the player renders its first frame
    internal val playEvents = MutableLiveData<Unit>()
    private val playEventsLive: LiveData<Unit> = playEvents
    val replayEvents = SingleLiveEvent<Unit>()
    val replayEventsLive: LiveData<Unit> = replayEvents

    internal val pauseEvents = SingleLiveEvent<Boolean>()

    internal val pauseFlagLive: LiveData<Boolean> = pauseEvents

    /* UI States */
    // Section Spinner
    private val loadingFragmentState = MutableLiveData<Boolean>()
    internal val loadingStateLive: LiveData<Boolean> = loadingFragmentState

    private val controlsVisibilityState = SingleLiveEvent<Boolean>()
    internal val controlsVisibilityVisibleLive: LiveData<Boolean> = controlsVisibilityState
    // Both the watch screen's end screen and the onboarding's congratulations observe the end.
    internal val nextEventsActive = MutableLiveData<Unit>()
    internal val nextEventsLive: LiveData<Unit> = nextEventsActive
    internal val previousEventsActive = SingleLiveEvent<Unit>()
    internal val previousEventsLive: LiveData<Unit> = previousEventsActive
    private val pollingEventEnabled = SingleLiveEvent<Boolean>()
    internal val pollingEnabledLive: LiveData<Boolean> = pollingEventEnabled

    internal val fullscreenEventState = SingleLiveEvent<Boolean>()
    internal val fullscreenStateLive: LiveData<Boolean> = fullscreenEventState

    val muteEvents = SingleLiveEvent<Boolean>()
    internal val muteStateLive: LiveData<Boolean> = muteEvents
    internal val totalDurationLive = MutableLiveData<Long>()

    /**
     * Starts as playing; loadEpisode flips it to false for elimination trivia episodes.
     */
    private val playerPlaying = MutableLiveData<Boolean>().apply { value = true }
    internal val playerPlayingLive: LiveData<Boolean> = playerPlaying

    /** Removes the observers of the last load from the repository's data. */
    private val loadReleases = mutableListOf<() -> Unit>()

    private fun <T> LiveData<T>.observeLoad(observer: Observer<T>) {
        observeForever(observer)
        loadReleases.add { removeObserver(observer) }
    }

    /**
     * Loads the episode and the show it belongs to, in place of the last load.
     */
    fun loadEpisode(episodeId: String) {
        loadReleases.forEach { it() }
        loadReleases.clear()
        // The episode and the show load independently, so showStateLive can be set before or
        // after episodeStateLive.
        showRepository.getEpisode(episodeId).observeLoad(Observer { result ->
            if (result is Result.Failure) {
                episodeResult.postValue(result)
                val reason = result.error?.toString() ?: "Unknown"
                Log.e(tag, "Couldn't load episode. Reason: $reason")
            } else if (result is Result.Success) {
                val episodeData = result.data
                // Elimination trivia can't be skipped through: no seeking while it plays
                seekingEnabled.postValue(episodeData.entertainment?.interactiveMetadata?.interactiveCollection?.type !=
                        InteractiveCollection.CollectionType.TRIVIA_ELIMINATION)
                episodeData.entertainment?.interactiveMetadata?.interactiveCollection?.type
                    ?.takeIf { it == InteractiveCollection.CollectionType.TRIVIA_ELIMINATION }
                    ?.run {
                        // elimination trivia starts with the player not playing
                        playerPlaying.postValue(false)
                    }
                // Wraps the episode with the seasonId held at load time, not the one the episode
                // itself might carry.
                val watchEpisodeWrapper = WatchEpisode(episodeData, seasonId, showId)
                episodeResult.postValue(Result.Success(watchEpisodeWrapper))
            }
        })
        showRepository.getShow(showId).observeLoad(Observer {
            showResult.postValue(it)
        })
    }

    override fun onCleared() {
        loadReleases.forEach { it() }
    }

    // The player's reports, as the watch screen's player behavior hands them on
    /**
     * This version's episodes name no next episode (the up-next count-down at prepare belongs to the
     * other version, whose count-down holds playback), so nothing sets this and playback goes on.
     */
    internal val isNextEpisodeAvailable: LiveData<Boolean> = MutableLiveData<Boolean>()
    internal val isCountDownActive = MutableLiveData<Boolean>()
    internal val showCountDownEvent = SingleLiveEvent<Unit>()

    /** True while the video plays: the screen holds the audio focus meanwhile. */
    internal val isPlaybackActive = MutableLiveData<Boolean>()
    private val seekingEnabled = MutableLiveData<Boolean>()
    internal val isSeekingEnabled: LiveData<Boolean> = seekingEnabled

    /** The poster covers the player until its first frame. */
    internal val isPosterVisible: LiveData<Boolean> = Transformations.map(playEvents) { false }

    /** Tags of interaction fragments that asked to be removed (a dismissed card). */
    internal val interactionTagToRemove = SingleLiveEvent<String>()

    fun onVideoPlaying() {
        isPlaybackActive.postValue(true)
        pauseEvents.postValue(false)
    }

    fun onVideoPaused() {
        pauseEvents.postValue(true)
    }

    /** The episode has played to its end: its interactions are complete; the end screen follows. */
    fun onVideoEnded() {
        isPlaybackActive.postValue(false)
        interactivityRepository.finishCollection(episodeId)
        nextEventsActive.postValue(Unit)
    }

    /**
     * The player reports height over width; the interactions area spans the screen's width down
     * to the bottom of the player.
     */
    fun onAspectRatioAvailable(aspectRatio: Double) {
        val screen = resourceProvider.getDimensions()
        fullscreenPlayerSize.postValue(computeSize(1.0 / aspectRatio, screen.first, screen.second))
    }

    /** The playback position drives the release of the episode's interactions. */
    fun updatePosition(positionInMillis: Long) {
        interactivityRepository.updatePosition(positionInMillis)
    }

    fun onShowCountDown() {
        isCountDownActive.postValue(true)
    }

    fun onHideCountDown() {
        isCountDownActive.postValue(false)
    }

    fun logNextEpisodePlayEvent() {
        watchAnalytics.trackNextEpisodePlay(episodeId)
    }

    /**
     * @param isLoading posted as the loading state
     */
    fun setLoading(isLoading: Boolean) {
        loadingFragmentState.postValue(isLoading)
    }

    /**
     * Starts or stops the player position poll timer and posts the polling state.
     */
    fun setPollingEnabled(isPlaying: Boolean) {
        // The timer and the posted polling state always change together, so observers of
        // pollingEnabledLive see whether ticks are flowing.
        if (isPlaying) {
            playerPositionPollTimer.start()
            postPollingEnabled(true)
        } else {
            playerPositionPollTimer.stop()
            postPollingEnabled(false)
        }
    }

    private fun postPollingEnabled(enabled: Boolean) {
        pollingEventEnabled.postValue(enabled)
    }

    /**
     * Reports a tap on the play/pause button for the current episode to analytics.
     */
    fun trackPlayPauseClicked(pauseClicked: Boolean) {
        watchAnalytics.trackPlayPause(
            episodeId,
            pauseClicked
        )
    }

    companion object {

        /**
         * The height is the screen half plus half the aspect-fitted player height. Example: aspect
         * 16/9, width 1080, height 1920 gives 960 + 303.75, truncated to 1263.
         */
        private fun computeSize(aspect: Double, width: Int, height: Int): SpaceRect {
            // half the height plus half the aspect-fitted player height
            return SpaceRect(0, 0, width, (height / 2f + width / aspect / 2.0).toInt())
        }
    }

    // Interactivity
    internal val scrubMarksLive: LiveData<List<Mark>> = MediatorLiveData<List<Mark>>().apply {
        // Either source can arrive first, so both rebuild. An empty result is never posted, so the
        // last non-empty marks stay visible.
        addSource(interactivityRepository.interactions) {
            val marks = buildScrubMarks()
            if (marks.isNotEmpty()) {
                value = marks
            }
        }
        addSource(totalDurationLive) { duration ->
            val marks = buildScrubMarks()
            if (marks.isNotEmpty()) {
                value = marks
            }
        }
    }

    private fun buildScrubMarks(): List<CircleMark> {
        val totalDuration = totalDurationLive.value ?: 0L

        // Guards the division below, so an unknown or zero duration yields no marks.
        if (totalDuration <= 0L) {
            return emptyList()
        }

        val triviaList = interactivityRepository.interactions.value ?: listOf()

        if (triviaList.isEmpty()) {
            return emptyList()
        }
        
        val markSize = resourceProvider.getDimensionPixels(R.dimen.scrub_bar_interaction_mark_size)
        // Location is the fraction of the duration. Example: startTime 30000 of 120000 gives 0.25.
        return triviaList.map {
            CircleMark(
                fraction = it.startTime * 1f / totalDuration,
                size = markSize,
                drawable = resourceProvider.getDrawable(R.drawable.ic_points_large)
            )
        }
    }

    /**
     * The split is emitted only once play has started and completed interactions are known,
     * whichever comes last.
     */
    private val interactionListSplit = MediatorLiveData<InteractionsUpdate>().apply {
        addSource(interactivityRepository.completedInteractions) { trivia ->
            if (playEvents.value != null) {
                // if play started then compute split immediately
                // otherwise, waiting until play starts, see below
                updateInteractionSplit(trivia)
            }
        }

        addSource(playEvents) {
            // only once the completed interactions have a value
            if (interactivityRepository.completedInteractions.value != null) {
                updateInteractionSplit(interactivityRepository.completedInteractions.value)
            }
        }
    }

    private var interactions = listOf<Interaction>()
    /**
     * Diffs by id against the last list seen. Example: previous [a, b], new [b, c] gives added
     * [c], removed [a]. An interaction whose id is unchanged but whose content changed is not
     * reported.
     */
    private fun updateInteractionSplit(interactionsUpdate: List<Interaction>?) {
        val newTrivia = interactionsUpdate ?: listOf()

        val triviaIds = interactions.map { it.id }
        val newIds = newTrivia.map { it.id }

        val addedIds = newIds.minus(triviaIds)
        val removedIds = triviaIds.minus(newIds)

        if (addedIds.isNotEmpty() || removedIds.isNotEmpty()) {
            val added = newTrivia.filter { addedIds.contains(it.id) }
            val removed = interactions.filter { removedIds.contains(it.id) }
            // Set synchronously, because callers are the mediator source callbacks on the main
            // thread.
            interactionListSplit.value = InteractionsUpdate(added, removed)
        }

        // Always replaced, even when nothing changed, so the next diff compares against the latest
        // list.
        interactions = newTrivia
    }

    internal val interactionListSplitLive: LiveData<InteractionsUpdate> = interactionListSplit

    /**
     * A null interactions list counts as empty. The flag can be true only in fullscreen.
     */
    internal val noInteractionsLive: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        value = watchContext.fullScreen
        addSource(interactivityRepository.completedInteractions) { interactions ->
            val isEmpty = interactions?.isEmpty() ?: true
            value = isEmpty && watchContext.fullScreen
        }
    }

    val interactiveFlag = MutableLiveData<Boolean>()
    internal val interactiveFlagLive: LiveData<Boolean> = interactiveFlag

    private fun buildFullscreenPlayerSize(): SpaceRect {
        val player = resourceProvider.getDimensions()
        return SpaceRect(0, 0, player.first.toInt(), player.second.toInt())
    }

    internal val fullscreenPlayerSize = MutableLiveData<SpaceRect>().also {
        it.postValue(buildFullscreenPlayerSize())
    }

    val fullscreenPlayerSizeLive: LiveData<SpaceRect> = fullscreenPlayerSize

    /**
     * Only Eliminated outcomes update this. Other outcomes leave the last value in place.
     */
    internal val eliminationResultLive =
        MediatorLiveData<EliminationData>().apply {
            addSource(interactivityRepository.outcome) { outcome ->
                if (outcome is TriviaOutcome.Eliminated) {
                    value =
                        EliminationData(outcome.correctAnswers, outcome.totalQuestions, outcome.points)
                }
            }
        }

    /**
     * Only Win outcomes update this, mirroring eliminationResultLive.
     */
    internal val winResultLive =
        MediatorLiveData<WinData>().apply {
            addSource(interactivityRepository.outcome) { outcome ->
                if (outcome is TriviaOutcome.Win) {
                    value = WinData(outcome.points)
                }
            }
        }

    internal val interactionErrorLive = interactivityRepository.errorMessage

    /**
     * Runs after the property initializers above, and reloads interactions on every successful
     * episode result, including repeats.
     */
    init {
        // loads the interactions of each episode that loads successfully
        episodeResult.observeForever { result ->
            if (result is Result.Success) {
                interactivityRepository.startCollection(result.data.episode.id)
            }
        }
    }
}

package com.quatador.flamingo.drop.screen.data

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.common.TickerLiveData
import com.quatador.flamingo.drop.screen.analytics.DropTracker
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.drop.DropRepository
import com.quatador.flamingo.repositories.points.PointsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * One drop page: the drop, its playback progress ticks, the points earned for watching it, and
 * the page events the pager follows (next, previous, close, background).
 */
class DropViewModel(
    val dropId: String,
    val dropRepository: DropRepository,
    private val pointsRepository: PointsRepository,
    accountRepository: AccountRepository,
    val resources: Resources,
    val tracker: DropTracker,
    mainDispatcher: CoroutineDispatcher
) : ScopedViewModel(mainDispatcher) {

    /** Starts and cancels the progress ticks while the video plays. */
    class ProgressTimer(private val ticker: TickerLiveData) {
        fun start() = ticker.start()
        fun cancel() = ticker.stop()
    }

    val state: LiveData<DropState> = Transformations.map(dropRepository.getDrops()) { drops ->
        when {
            drops.isNullOrEmpty() -> DropState.Failure
            else -> drops.firstOrNull { it.id == dropId }?.let { DropState.Loaded(it) } ?: DropState.Error
        }
    }

    val parentUrl: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(state) { if (it is DropState.Loaded) value = it.drop.articleUrl }
    }

    private val progressTicks = TickerLiveData(100L)
    val playerProgress: LiveData<Unit> = progressTicks
    val timer = ProgressTimer(progressTicks)

    private val earnedPoints = MutableLiveData<Int>()
    val points: LiveData<Int> = earnedPoints

    val guestStatus: LiveData<LoginState> = accountRepository.getLoginStatus()

    val videoEnded = SingleLiveEvent<Unit>()
    val firstFrameRendered = SingleLiveEvent<Unit>()
    val dismissEvent = SingleLiveEvent<Unit>()
    val goToNextDrop = SingleLiveEvent<Unit?>()
    val goToPrevDrop = SingleLiveEvent<Unit?>()
    private val dragStartEvent = SingleLiveEvent<Unit>()
    private val dragEndEvent = SingleLiveEvent<Unit>()
    private val dragResetEvent = SingleLiveEvent<Unit>()

    /** The segment the user last reached, kept while the page lives. */
    var savedSegment: Int = 0
        private set

    private var readCompleted = false

    fun nextPage(): LiveData<Unit> = videoEnded
    fun background(): LiveData<Unit> = firstFrameRendered
    fun pageNext(): LiveData<Unit?> = goToNextDrop
    fun previousPage(): LiveData<Unit?> = goToPrevDrop
    fun close(): LiveData<Unit> = dismissEvent
    fun dragStart(): LiveData<Unit> = dragStartEvent
    fun dragEnd(): LiveData<Unit> = dragEndEvent
    fun dragReset(): LiveData<Unit> = dragResetEvent

    fun saveProgress(dropId: String, segment: Int) {
        if (dropId == this.dropId) savedSegment = segment
    }

    /**
     * The drop has been watched to its last segment: it turns watched, and its points are earned
     * once (a guest or a drop watched before earns none).
     */
    fun onReadComplete() {
        if (readCompleted) return
        readCompleted = true
        dropRepository.updateDrop(dropId) { copy(watched = true) }
        scope.launch {
            val result = pointsRepository.earnForDropWatched(dropId)
            if (result is Result.Success && result.data > 0) earnedPoints.value = result.data
        }
    }
}

/*
 * Holds the interaction state of one episode at a time and exposes it as LiveData. startCollection
 * observes the episode from ShowRepository. Each loaded result replaces the collection and its
 * time-sorted interactions. For elimination trivia it also replaces the
 * TriviaInteractivityRepositoryImpl, whose elimination and outcome feed spoilerFreeMode and
 * outcome. Position updates and answer selection both recompute completedInteractions. Network
 * calls run on networkDispatcher, while LiveData writes are kept on the main thread.
 */
package com.quatador.flamingo.interactivity

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.error.DailyLimitReachedException
import com.quatador.flamingo.interactivity.question.OptionResult
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.InteractiveCollection
import com.quatador.flamingo.repositories.interactivity.question.Poll
import com.quatador.flamingo.repositories.interactivity.question.Quiz
import com.quatador.flamingo.repositories.points.DailyLimit
import com.quatador.flamingo.repositories.points.EarnRequestBuilder
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.points.remote.Earn
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.ShowRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/**
 * The interactions of one episode: loaded with the episode (its interactive collection), released
 * along the playback position, answered through the earn call, with the trivia outcome of an
 * elimination collection.
 */
class InteractivityRepositoryImpl(
    private val showRepository: ShowRepository,
    private val pointsApi: PointsApi,
    private val pointsRepository: PointsRepository,
    private val readApi: InteractivityReadApi,
    private val writeApi: InteractivityWriteApi,
    private val jobScheduler: InteractivityJobScheduler,
    private val accountRepository: AccountRepository,
    private val networkDispatcher: CoroutineDispatcher
) : InteractivityRepository {

    /**
     * Hands LiveData writes and trivia calls to the main thread, where setValue must run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val mutableInteractions = MutableLiveData<List<Interaction>>()
    override val interactions: LiveData<List<Interaction>> = mutableInteractions

    private val mutableCompleted = MutableLiveData<List<Interaction>>()
    override val completedInteractions: LiveData<List<Interaction>> = mutableCompleted

    private val mutableLoading = MutableLiveData<Boolean>()
    override val loading: LiveData<Boolean> = mutableLoading

    private val mutableError = MutableLiveData<String>()
    override val errorMessage: LiveData<String> = mutableError

    /**
     * Gets values only from the forwarder that onCollectionLoaded attaches to the current trivia's
     * triggered payloads.
     */
    private val outcomeMediator = MediatorLiveData<Any>()
    @Suppress("UNCHECKED_CAST")
    override val outcome: LiveData<TriviaOutcome> = outcomeMediator as LiveData<TriviaOutcome>

    private val mutablePosition = MutableLiveData<Long>()
    override val positionInMillis: LiveData<Long> = mutablePosition

    // Read once by each question when it is created, so it follows the trivia without observers.
    private val spoilerFree = MutableLiveData<Boolean>()
    override val spoilerFreeMode: LiveData<Boolean> = spoilerFree
    /**
     * A null value counts as not eliminated, so spoilerFree holds only true or false.
     */
    private val eliminatedObserver = Observer<Boolean> { eliminated -> spoilerFree.value = eliminated == true }

    /**
     * contentId and episodeData mark the episode being followed. collection and trivia are
     * replaced on each loaded result.
     */
    private var contentId: String? = null
    private var collection: InteractiveCollection? = null
    private var trivia: TriviaInteractivityRepositoryImpl? = null
    private var episodeData: LiveData<Result<Episode>>? = null

    override val isActive: Boolean
        get() = trivia != null

    /**
     * A success without entertainment or interactive metadata loads a null collection, which gives
     * no items and no trivia.
     */
    private val episodeObserver = Observer<Result<Episode>> { result ->
        when (result) {
            is Result.Success -> onCollectionLoaded(result.data.entertainment?.interactiveMetadata?.interactiveCollection)
            is Result.Failure -> {
                mutableLoading.value = false
                mutableError.value = result.error?.message ?: "Couldn't load the interactions"
            }
        }
    }

    override fun startCollection(id: String) {
        // A repeat call for the episode already being followed does nothing. After stopCollection
        // has cleared episodeData, the same id loads again.
        if (contentId == id && episodeData != null) return
        // Drops the observer of any earlier episode, so its results cannot overwrite the new
        // one's.
        stopObservingEpisode()
        contentId = id
        mutableLoading.value = true
        episodeData = showRepository.getEpisode(id).also { it.observeForever(episodeObserver) }
    }

    private fun onCollectionLoaded(loaded: InteractiveCollection?) {
        collection = loaded
        // Sorting by startTime keeps both interactions and the completed list in playback order,
        // since the filter keeps order.
        val items = loaded?.items.orEmpty().sortedBy { it.startTime }
        // The previous trivia's links are cut first, so a replaced trivia can no longer write
        // eliminations or outcomes.
        trivia?.let { old ->
            old.isEliminated.removeObserver(eliminatedObserver)
            outcomeMediator.removeSource(old.eventQueue.triggeredPayloads)
        }
        trivia = if (loaded?.type == InteractiveCollection.CollectionType.TRIVIA_ELIMINATION) {
            // The trivia gets this repository's interactions and positionInMillis LiveData
            // objects, so it sees later selections and positions.
            TriviaInteractivityRepositoryImpl(jobScheduler, networkDispatcher, pointsApi, interactions, loaded, positionInMillis).also {
                it.isEliminated.observeForever(eliminatedObserver)
                outcomeMediator.addSource(it.eventQueue.triggeredPayloads, TriviaInteractivityRepositoryImpl.OutcomeForwarder(outcomeMediator))
            }
        } else null
        mutableInteractions.value = items
        mutableLoading.value = false
        // Releases against the last known position, or 0 before any updatePosition call, so
        // interactions due at the start show at once.
        releaseDue(mutablePosition.value ?: 0L)
    }

    override fun updatePosition(positionInMillis: Long) {
        mutablePosition.value = positionInMillis
        releaseDue(positionInMillis)
    }

    /**
     * Interactions whose time span (start to end) holds the playback position are released, so
     * one leaves once its end has passed, and a seek takes it away again.
     */
    private fun releaseDue(position: Long) {
        // Nothing is released before a collection has loaded.
        val all = mutableInteractions.value ?: return
        // The span is half-open: with startTime 1000 and endTime 5000, positions 1000 to 4999
        // release the interaction and 5000 does not.
        val due = all.filter { position >= it.startTime && position < it.endTime }
        // Setting the value only when list equality changes keeps observers from firing on every
        // position update.
        if (mutableCompleted.value != due) mutableCompleted.value = due
    }

    override fun finishCollection(id: String) {
        stopCollection(id)
    }

    /**
     * With a question id, the question was left unanswered: in elimination trivia that eliminates
     * the user. With the content id, the collection stops.
     */
    override fun stopCollection(id: String) {
        val items = mutableInteractions.value.orEmpty()
        // A question id never stops the collection, and without trivia it is ignored.
        if (items.any { it.id == id }) {
            // Posted rather than run inline, so eliminate runs on the main thread after the
            // current call returns.
            trivia?.let { mainHandler.post { it.eliminate(id) } }
            return
        }
        // An id that is neither a question nor the followed episode changes nothing.
        if (id == contentId) {
            stopObservingEpisode()
            contentId = null
        }
    }

    private fun stopObservingEpisode() {
        episodeData?.removeObserver(episodeObserver)
        episodeData = null
    }

    /**
     * The question id is URL-encoded into the questionIds query. The login check reads the
     * status's current value, so a status with no value yet goes to the read API.
     */
    override suspend fun loadQuestions(interactionId: String): Result<List<OptionResult>> =
        withContext(networkDispatcher) {
            try {
                val query = mapOf("questionIds" to URLEncoder.encode(interactionId, "UTF-8"))
                // A signed-in user reads through the write host, which takes the crumb.
                val call = if (accountRepository.getLoginStatus().value is LoginState.LoggedIn) writeApi.getResults(query)
                else readApi.getResults(query)
                // Any exception, from the call or from mapping the body, comes back as a Failure.
                call.await().data.map()
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }

    override suspend fun submitAnswer(questionId: String, optionId: String): Result<Earn> {
        // The choice shows at once; the points follow from the earn call.
        postOnMain { selectOption(questionId, optionId) }
        // The earn request runs on networkDispatcher, and every exception inside it becomes a
        // Failure instead of escaping.
        val result = withContext(networkDispatcher) {
            try {
                val body = EarnRequestBuilder("interactionEarn", "interactionEarnInput")
                    .addNonNullVariable("id", questionId)
                    .addNonNullVariable("optionId", optionId)
                    .toMap()
                val response = pointsApi.contentEarn(body).await()
                if (response.isSuccessful) {
                    response.body()?.map() ?: Result.Failure(Exception("Answer earn: null response"))
                } else {
                    // An unsuccessful response is parsed by PointsRepository. A daily-limit error
                    // also records its maxLimit as the WATCH limit, and the parsed result is still
                    // returned.
                    val errorBody = response.errorBody()
                    if (errorBody == null) Result.Failure(Exception("Answer earn: null error body"))
                    else pointsRepository.parseErrorBody(errorBody).also {
                        val error = it.error
                        if (error is DailyLimitReachedException) {
                            pointsRepository.updateDailyLimit(error.maxLimit, DailyLimit.DailyLimitType.WATCH)
                        }
                    }
                }
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
        // The balance is refreshed only after a successful earn.
        if (result is Result.Success) pointsRepository.refreshCurrentBalance()
        // Trivia records the answer whatever the earn result was.
        trivia?.let { postOnMain { it.answerQuestion(questionId, optionId) } }
        return result
    }

    /**
     * Only a Quiz or Poll with the matching id gets the selected option; every other item keeps
     * its instance.
     */
    private fun selectOption(questionId: String, optionId: String) {
        val items = mutableInteractions.value ?: return
        mutableInteractions.value = items.map {
            when {
                it.id != questionId -> it
                it is Quiz -> it.copy(userSelectedOptionId = optionId)
                it is Poll -> it.copy(userSelectedOptionId = optionId)
                else -> it
            }
        }
        // Recomputing the release lets completedInteractions pick up the changed copy when that
        // question is currently due.
        releaseDue(mutablePosition.value ?: 0L)
    }

    private fun postOnMain(block: () -> Unit) {
        // Runs inline when already on the main thread and queues otherwise, so setValue inside the
        // block never runs off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}

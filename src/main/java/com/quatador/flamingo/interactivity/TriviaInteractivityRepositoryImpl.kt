/*
 * Checks trivia answers against each question's correct option and turns the result into a delayed
 * TriviaOutcome. The first wrong answer or eliminate call, or a correct answer to the last
 * question while not eliminated, asks the points API for collection points on a coroutine. It then
 * queues an Eliminated or Win outcome in eventQueue, timed just after that question's end.
 * Playback position updates drain the queue, so outcomes appear only once playback reaches them.
 * If the points request fails, the outcome carries 0 points and a JobScheduler job retries the
 * earn call. isEliminated and correctAnswers are the state that both paths share.
 */
package com.quatador.flamingo.interactivity

import android.app.job.JobInfo
import android.content.ComponentName
import android.os.PersistableBundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.InteractiveCollection
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.points.EarnRequestBuilder
import com.quatador.flamingo.repositories.points.remote.Earn
import com.quatador.flamingo.repositories.points.remote.PointsApi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TriviaInteractivityRepositoryImpl(
    private val interactivityJobScheduler: InteractivityJobScheduler,
    private val dispatcher: CoroutineDispatcher,
    private val pointsApi: PointsApi,
    private val interactionsList: LiveData<List<Interaction>>,
    private val interactiveCollection: InteractiveCollection?,
    positionInMillis: LiveData<Long>
) : AnswerSubmitter {

    /**
     * Holds outcomes until playback passes the question end; the queue posts them to
     * triggeredPayloads on the main thread.
     */
    internal val eventQueue = ScheduledEventQueue()

    /**
     * Starts with no value, which every check treats as not eliminated; it is only ever set to
     * true here.
     */
    override val isEliminated = MutableLiveData<Boolean>()

    /**
     * Counts every correct answer, even after elimination, and is read when the Eliminated outcome
     * is built.
     */
    private var correctAnswers = 0

    init {
        // Each position update fires the queued outcomes that are due; a null position counts as
        // 0, so only events due at or before 0 fire then.
        positionInMillis.observeForever { eventQueue.dispatchDueEvents(it ?: 0) }
    }

    override fun answerQuestion(
        questionId: String,
        optionId: String
    ) {
        // Read before anything changes, so a correct answer after elimination still counts but
        // never queues a win.
        val isAlreadyEliminated = isEliminated.value == true
        val interactions = interactionsList.value ?: return
        // Throws NoSuchElementException when no interaction has this id and ClassCastException
        // when it is not a Question; the options lookup below throws likewise if no option is
        // correct.
        val question = interactions.first { it.id == questionId } as Question

        val correctOption = question.body.options.first { it.isCorrect }

        if (correctOption.id == optionId) {
            correctAnswers++

            if (!isAlreadyEliminated) {
                scheduleWinEventIfNeeded(question)
            }
        } else {
            eliminateAndNotifyIfNeeded(question)
        }
    }

    /**
     * Wins should only be triggered if all questions in the collection are answered correctly,
     * this method checks if the question provided will finish the collection and if so, triggers
     * the end of the collection.
     */
    private fun scheduleWinEventIfNeeded(question: Question) {
        val interactions = interactionsList.value ?: return

        // The question is last when no interaction starts after its end, e.g. endTime 90000 with
        // others starting at 10000 and 50000 finds none, so isLast is true.
        val isLast = interactions.firstOrNull { question.endTime < it.startTime } == null

        if (isLast) {
            // The outcome is queued only after the points call returns; if playback has already
            // passed the trigger by then, the next position update fires it.
            GlobalScope.launch(dispatcher) {
                val result = earnCollectionPoints()

                when (result) {
                    is Result.Success -> {
                        scheduleWinEvent(question, result.data.points)
                    }
                    is Result.Failure -> {
                        // A failed earn still ends the trivia, with 0 points, and leaves the retry
                        // to a scheduled job.
                        scheduleWinEvent(question, 0)
                        scheduleEarnCollectionPointsJob()
                    }
                }
            }
        }
    }

    override fun eliminate(questionId: String) {
        val interactions = interactionsList.value ?: return
        val question = interactions.first { it.id == questionId } as Question

        eliminateAndNotifyIfNeeded(question)
    }

    private fun eliminateAndNotifyIfNeeded(question: Question) {
        // Only the first elimination queues an outcome and calls the points API; later wrong
        // answers or eliminate calls stop here.
        if (isEliminated.value == true) return

        // setValue needs the main thread, so callers of answerQuestion and eliminate must be on
        // it; setting the flag before the coroutine makes a repeat call return early at once.
        markEliminated()

        GlobalScope.launch(dispatcher) {
            val result = earnCollectionPoints()

            when (result) {
                is Result.Success -> {
                    scheduleEliminatedEvent(question, result.data.points)
                }
                is Result.Failure -> {
                    scheduleEliminatedEvent(question, 0)
                    scheduleEarnCollectionPointsJob()
                }
            }
        }
    }

    private fun markEliminated() {
        isEliminated.value = true
    }

    private fun scheduleEliminatedEvent(question: Question, points: Int) {
        // The total is the size of the interaction list; if that list has no value, no Eliminated
        // outcome is queued.
        val collectionSize = interactionsList.value?.size ?: return
        // Fires one millisecond past the question end: endTime 60000 fires once the position
        // reaches 60001.
        eventQueue.scheduleEvent(
            triggerTimeInMillis = question.endTime + 1,
            payload = TriviaOutcome.Eliminated(
                correctAnswers = correctAnswers,
                totalQuestions = collectionSize,
                points = points
            )
        )
    }

    private fun scheduleWinEvent(question: Question, points: Int) {
        eventQueue.scheduleEvent(
            triggerTimeInMillis = question.endTime + 1,
            payload = TriviaOutcome.Win(points)
        )
    }

    private fun scheduleEarnCollectionPointsJob() {
        interactiveCollection?.let { collection ->
            interactivityJobScheduler.apply {
                val collectionId = collection.id
                val collectionType = collection.type.toString()
                val bundle = PersistableBundle()
                // The id comes from the service class name plus the collection id, so scheduling
                // again for the same collection replaces its pending job instead of adding
                // another.
                val jobId = (EarnCollectionPointsJobService::class.java.name + collectionId).hashCode()

                // The collection id and type reach the job as extras under these keys.
                bundle.putString("PARAM_COLLECTION_ID", collectionId)
                bundle.putString("PARAM_COLLECTION_TYPE", collectionType)

                // Retries back off exponentially, starting from this delay
                val initialBackoffMillis = TimeUnit.SECONDS.toMillis(30)

                // Runs once any network is available; retries back off from 30 s and double each
                // time, giving 30 s, 60 s, 120 s.
                jobScheduler.schedule(
                    JobInfo.Builder(
                        jobId,
                        ComponentName(
                            jobComponentFactory.context,
                            EarnCollectionPointsJobService::class.java
                        )
                    )
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setBackoffCriteria(initialBackoffMillis, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .setExtras(bundle)
                        .build()
                )
            }
        }
    }

    /**
     * A missing collection, a null body, a failed mapping or any thrown exception all come back as
     * Result.Failure, so callers never see an exception.
     */
    internal suspend fun earnCollectionPoints(): Result<Earn> {
        val collection =
            interactiveCollection
                ?: return Result.Failure(IllegalStateException("There is no collection"))

        return try {
            val body =
                EarnRequestBuilder("interactiveCollectionEarn", "interactiveCollectionEarnInput")
                    .addNonNullVariable("id", collection.id)
                    .addNonNullVariable("category", collection.type.toString())
                    .toMap()

            val response = pointsApi.contentEarn(body).await()
            // Null when the response has no body, which the else branch reports as a null
            // response.
            val responseMapped = response.body()?.map()

            when (responseMapped) {
                is Result.Success -> responseMapped

                is Result.Failure -> {
                    // The Failure from mapping is replaced by a new exception naming the
                    // collection, without the original cause.
                    val e = Exception(
                        "Error requesting points for collection with id:${collection.id} and " +
                                "type:${collection.type}. Reason: Invalid response status"
                    )

                    Result.Failure(e)
                }

                else -> {
                    val e = Exception(
                        "Error requesting points for collection with id:${collection.id} and " +
                                "type:${collection.type}. Reason: null response"
                    )

                    Result.Failure(e)
                }
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Forwards only [TriviaOutcome] values to [target].
     */
    class OutcomeForwarder(
        private val target: MediatorLiveData<Any>
    ) : Observer<Any> {

        /**
         * Null and non-outcome payloads are ignored, so target keeps its last TriviaOutcome.
         */
        override fun onChanged(value: Any?) {
            if (value is TriviaOutcome) {
                target.value = value
            }
        }
    }
}

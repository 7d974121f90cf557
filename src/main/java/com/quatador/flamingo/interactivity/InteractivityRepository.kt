package com.quatador.flamingo.interactivity

import androidx.lifecycle.LiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.interactivity.question.OptionResult
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.points.remote.Earn

/**
 * Lifecycle per content: call startCollection before playback, then updatePosition during
 * playback. Call finishCollection once all content has played and stopCollection when collection
 * stops. Each id is the content's unique contract id. Observers read interactions, completion,
 * loading, errors and outcome as LiveData. Positions are in milliseconds of the same playback
 * measure used to trigger points in the collection.
 */
interface InteractivityRepository {
    /**
     * List of interactions related to the content, this might be enabled ones or the ones that
     * have already triggered.
     */
    val interactions: LiveData<List<Interaction>>

    /**
     * List of completed interactions with their answer results
     */
    val completedInteractions: LiveData<List<Interaction>>

    /**
     * Loading status, [true] for when the repository is being loaded.
     */
    val loading: LiveData<Boolean>

    /**
     * Error message to be shown
     */
    val errorMessage: LiveData<String>

    /**
     * Trivia outcome, once it's [TriviaOutcome] the trivia has ended.
     */
    val outcome: LiveData<TriviaOutcome>

    /**
     * Indicates if the repo is active through playback of the content it belongs.
     */
    val isActive: Boolean

    /**
     * True once the user is out of an elimination trivia: the answers are then revealed only.
     */
    val spoilerFreeMode: LiveData<Boolean>

    /**
     * Entry point. This needs to be called before playback.
     *
     * @param id unique contract id of the content associated.
     */
    fun startCollection(id: String)

    /**
     * Needs to be called when entire content has finished playback.
     *
     * @param id unique contract id of the content associated to cancel collection.
     */
    fun finishCollection(id: String)

    /**
     * Needs to be called when content collection is stopped, usually by calling
     * [finishCollection].
     *
     * @param id unique contract id of the content associated to cancel collection.
     */
    fun stopCollection(id: String)

    /**
     * Update the internal position of the repository that is used to trigger different points
     * in the collection.
     */
    fun updatePosition(positionInMillis: Long)

    /**
     * Returns the current position in milliseconds of the content that the interactivity belongs
     * and the question are associated to.
     */
    val positionInMillis: LiveData<Long>

    /**
     * Load questions from given interaction id.
     *
     * @param interactionId unique id of the interaction to load questions from.
     */
    suspend fun loadQuestions(
        interactionId: String
    ): Result<List<OptionResult>>

    /**
     * Submits the selected option for a question.
     */
    suspend fun submitAnswer(
        questionId: String,
        optionId: String
    ): Result<Earn>
}

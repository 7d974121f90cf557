/*
 * Runs QuestionViewModel against an in-memory InteractivityRepository whose position and
 * interactions are set by hand, and records every VoteState it emits. The question's answer window
 * starts at 10_000 and lasts the body's 15_000 ms, followed by 5_000 ms of results, and the tests
 * move the position before, inside and after these periods. Answers go through submitAnswer, which
 * marks the chosen option and returns the earn result each test configures, a daily-limit failure
 * among them.
 */
package com.quatador.flamingo.interactivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.error.DailyLimitReachedException
import com.quatador.flamingo.interactivity.question.OptionResult
import com.quatador.flamingo.interactivity.question.QuestionViewModel
import com.quatador.flamingo.interactivity.question.VoteState
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.Option
import com.quatador.flamingo.repositories.interactivity.question.Poll
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody
import com.quatador.flamingo.repositories.interactivity.question.Quiz
import com.quatador.flamingo.repositories.points.remote.Earn
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** The vote states of a question along the playback position, and answers within the daily limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuestionViewModelTest {

    /** Interactions and position as the watch screen feeds them; answers select the option. */
    private class Interactions(question: Question, private val earn: Result<Earn>) : InteractivityRepository {
        /**
         * This list holds the one question under test. viewModel() takes the question id from
         * index 0, so the list must not be empty.
         */
        override val interactions = MutableLiveData<List<Interaction>>(listOf(question))
        override val completedInteractions = MutableLiveData<List<Interaction>>()
        override val loading = MutableLiveData<Boolean>()
        override val errorMessage = MutableLiveData<String>()
        override val outcome = MutableLiveData<TriviaOutcome>()
        override val isActive = false
        override val spoilerFreeMode = MutableLiveData(false)
        override val positionInMillis = MutableLiveData<Long>()
        override fun startCollection(id: String) {}
        override fun finishCollection(id: String) {}
        override fun stopCollection(id: String) {}
        override fun updatePosition(positionInMillis: Long) { this.positionInMillis.value = positionInMillis }
        override suspend fun loadQuestions(interactionId: String): Result<List<OptionResult>> = Result.Success(emptyList())
        /**
         * Sets the chosen option on every Quiz or Poll in the list and republishes it, then
         * returns the preset earn result whatever option was picked.
         */
        override suspend fun submitAnswer(questionId: String, optionId: String): Result<Earn> {
            interactions.value = interactions.value!!.map {
                when (it) {
                    is Quiz -> it.copy(userSelectedOptionId = optionId)
                    is Poll -> it.copy(userSelectedOptionId = optionId)
                    else -> it
                }
            }
            return earn
        }
    }

    /**
     * Covers the collaborators the tests do not exercise: methods returning Int give 0 and all
     * others give null.
     */
    private inline fun <reified T> stub(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        when (m.returnType) { Int::class.javaPrimitiveType -> 0; else -> null }
    } as T

    private val body = QuestionBody("q", "Which pasta is shaped like a bow tie?", 15_000, "Farfalle", 5_000,
            listOf(Option("right", "Farfalle", true, 1), Option("wrong", "Penne", false, 2)))

    // Answer window 10000..24999, results 25000..30000.
    private fun quiz(readOnly: Boolean = false) = Quiz("quiz-1", 0, 0, Interaction.InteractionType.QUIZ, "OPEN", readOnly, 0,
            Question.ResultFormat.PERCENTAGE, 10_000, null, body)

    private fun poll() = Poll("poll-1", 0, 0, Interaction.InteractionType.POLL, "OPEN", false, 0,
            Question.ResultFormat.PERCENTAGE, 10_000, null, body)

    /**
     * Dispatchers.Unconfined is passed as the view model's dispatcher, and it runs coroutines in
     * the calling thread until their first suspension. uiState gets an empty observer so it stays
     * active during the test, and each VoteState emitted is appended in order.
     */
    private fun viewModel(repository: Interactions, readOnly: Boolean = false): Pair<QuestionViewModel, MutableList<VoteState>> {
        val vm = QuestionViewModel(stub(), repository, stub(), stub(), repository.interactions.value!![0].id, "ep-1",
                "watch", Dispatchers.Unconfined, readOnly)
        val states = mutableListOf<VoteState>()
        vm.viewState.observeForever { states.add(it) }
        vm.uiState.observeForever { }
        return vm to states
    }

    /**
     * Moves playback and then drains the main looper, so anything posted in response reaches the
     * observers before the caller asserts.
     */
    private fun Interactions.at(position: Long) {
        updatePosition(position)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun correctAnswerRunsTheTimerThenShowsThePoints() {
        val repository = Interactions(quiz(), Result.Success(Earn(20, null)))
        val (vm, states) = viewModel(repository)

        repository.at(12_000)
        // 12_000 lies inside the window that ends at 24_999, which leaves 24_999 - 12_000 = 12_999
        // of the 15_000 ms. The third value is false here.
        assertEquals(VoteState.VoteInProgress(12_999, 15_000, false), states.last())
        repository.at(24_500)
        // At 24_500 only 24_999 - 24_500 = 499 ms remain, and the third value has turned true.
        assertEquals(VoteState.VoteInProgress(499, 15_000, true), states.last())

        vm.answer("right")
        ShadowLooper.idleMainLooper()
        repository.at(26_000)
        // 26_000 falls in the 25_000..30_000 results period, so the correct answer shows the 20
        // points from the preset earn result.
        assertEquals(VoteState.CorrectWithPoints(20), states.last())
        repository.at(31_000)
        // At 31_000 the results period that ended at 30_000 is over.
        assertEquals(VoteState.Expired, states.last())
    }

    @Test
    fun wrongUnansweredLockedAndReadOnlyQuestions() {
        val wrong = Interactions(quiz(), Result.Success(Earn(0, null)))
        val (vm, wrongStates) = viewModel(wrong)
        wrong.at(12_000)
        vm.answer("wrong")
        ShadowLooper.idleMainLooper()
        wrong.at(26_000)
        assertEquals(VoteState.Incorrect, wrongStates.last())

        val skipped = Interactions(quiz(), Result.Success(Earn(0, null)))
        val (_, skippedStates) = viewModel(skipped)
        skipped.at(26_000)
        assertEquals(VoteState.Skipped, skippedStates.last())

        // Here the Quiz's own read-only flag is set, which keeps the state at Pending even inside
        // the answer window.
        val locked = Interactions(quiz(readOnly = true), Result.Success(Earn(0, null)))
        val (_, lockedStates) = viewModel(locked)
        locked.at(12_000)
        assertEquals(VoteState.Pending, lockedStates.last())

        // Here the view model itself is built read-only over an ordinary quiz, which gives
        // Finished instead of Pending.
        val replay = Interactions(quiz(), Result.Success(Earn(0, null)))
        val (_, replayStates) = viewModel(replay, readOnly = true)
        replay.at(12_000)
        assertEquals(VoteState.Finished, replayStates.last())

        val eliminated = Interactions(quiz(), Result.Success(Earn(0, null)))
        // Spoiler-free mode is switched on before the view model is built, and the open question
        // then shows as Revealed rather than open for voting.
        eliminated.spoilerFreeMode.value = true
        val (_, eliminatedStates) = viewModel(eliminated)
        eliminated.at(12_000)
        assertEquals(VoteState.Revealed, eliminatedStates.last())
    }

    @Test
    fun answersPastTheDailyLimitEarnNothing() {
        // Every submitAnswer call in this test returns this failure.
        val limit = Result.Failure(DailyLimitReachedException("limit", 300))
        val quizRepository = Interactions(quiz(), limit)
        val (quizVm, quizStates) = viewModel(quizRepository)
        quizRepository.at(12_000)
        quizVm.answer("right")
        ShadowLooper.idleMainLooper()
        quizRepository.at(26_000)
        // A correct quiz answer that earned nothing shows Waiting in the results period instead of
        // points.
        assertEquals(VoteState.Waiting, quizStates.last())

        val pollRepository = Interactions(poll(), limit)
        val (pollVm, pollStates) = viewModel(pollRepository)
        pollRepository.at(12_000)
        pollVm.answer("wrong")
        ShadowLooper.idleMainLooper()
        pollRepository.at(26_000)
        // A poll answered the same way is already Expired at the same position.
        assertEquals(VoteState.Expired, pollStates.last())
    }
}

/*
 * Wires InteractivityRepositoryImpl and QuestionViewModel to the HTTP APIs of StubBackendApp, with
 * an episode whose collection holds one quiz, and plays the episode by pushing positions. The quiz
 * shows from 15_000 for 15_000 ms and then gives 5_000 ms of results, so it sits in
 * completedInteractions from 15_000 until 35_000. Each test starts the collection, moves the
 * position and answers, then checks the balance along with the vote states, the results text, the
 * elimination outcome or the question screen. Work runs on Dispatchers.IO, so results are awaited
 * rather than read at once.
 */
package com.quatador.flamingo.interactivity

import android.app.job.JobScheduler
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.common.AppContextHolder
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.flamingo.interactivity.question.QuestionViewModel
import com.quatador.flamingo.interactivity.question.VoteState
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.InteractiveCollection
import com.quatador.flamingo.repositories.interactivity.InteractiveMetadata
import com.quatador.flamingo.repositories.interactivity.Option
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody
import com.quatador.flamingo.repositories.interactivity.question.Quiz
import com.quatador.flamingo.repositories.points.remote.PointsApi
import com.quatador.flamingo.repositories.show.Entertainment
import com.quatador.flamingo.repositories.show.Episode
import com.quatador.flamingo.repositories.show.ShowRepository
import com.quatador.flamingo.shop.StubBackendApp
import com.quatador.flamingo.shop.awaitValue
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.androidx.viewmodel.dsl.viewModel
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * An episode's quiz is released along the video, answered through the earn call of the backend
 * stand-in, shows its points and the vote results, and the balance grows by them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WatchInteractivityJobTest {

    // The stand-in's col-pasta quiz (its collection is built here: the stand-in's "updated" date
    // string does not read into the app's numeric field).
    private val quiz = Quiz("quiz-bowtie", 0, 0, Interaction.InteractionType.QUIZ, "OPEN", false, 0,
            Question.ResultFormat.PERCENTAGE, 15_000, null,
            QuestionBody("quiz-bowtie-q", "Which pasta is shaped like a bow tie?", 15_000, "Farfalle!", 5_000, listOf(
                    Option("opt-farfalle", "Farfalle", true, 1), Option("opt-penne", "Penne", false, 2),
                    Option("opt-fusilli", "Fusilli", false, 3))))

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own backend
     * and its own balance.
     */
    private val app = StubBackendApp()

    /**
     * The episode comes from a ShowRepository stub that answers only getEpisode. The collection
     * type is the one thing that differs between tests.
     */
    private fun repository(type: InteractiveCollection.CollectionType): InteractivityRepositoryImpl {
        val episode = Episode("ep-cooking-1-1", "Pasta Night", "", 600, null, Entertainment(InteractiveMetadata(
                InteractiveCollection("ep-cooking-1-1", "col-pasta", type, 0, 1, listOf(quiz)))))
        val shows = app.stub<ShowRepository> { name -> if (name == "getEpisode") MutableLiveData<Result<Episode>>(Result.Success(episode)) else null }
        val context = RuntimeEnvironment.getApplication()
        return InteractivityRepositoryImpl(shows, app.writeRetrofit.create(PointsApi::class.java), app.pointsRepository,
                app.readRetrofit.create(InteractivityReadApi::class.java), app.writeRetrofit.create(InteractivityWriteApi::class.java),
                InteractivityJobScheduler(context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler, AppContextHolder(context)),
                app.accountRepository, Dispatchers.IO)
    }

    /**
     * Built for the quiz and episode ids of the collection above, and it runs its work on
     * Dispatchers.IO like the repository.
     */
    private fun question(repository: InteractivityRepository) = QuestionViewModel(app.stub<ViewTracker>(), repository,
            app.accountRepository, app.stub(), "quiz-bowtie", "ep-cooking-1-1", "watch", Dispatchers.IO, false)

    @Test
    fun answerEarnsPointsAndShowsResults() {
        val balance = app.settledBalance()
        val repository = repository(InteractiveCollection.CollectionType.TRIVIA_NON_ELIMINATION)

        repository.startCollection("ep-cooking-1-1")
        repository.updatePosition(10_000)
        // 10_000 is before the quiz's 15_000 start, so nothing is completed yet.
        assertEquals(emptyList<Interaction>(), repository.completedInteractions.awaitValue())
        repository.updatePosition(16_000)
        // 16_000 is one second into the quiz's display.
        assertEquals(listOf("quiz-bowtie"), repository.completedInteractions.awaitValue().map { it.id })

        val vm = question(repository)
        // uiState is observed so it stays active and its choices are filled in for the later
        // results check.
        vm.uiState.observeForever { }
        val states = mutableListOf<VoteState>()
        vm.viewState.observeForever { states.add(it) }
        repository.updatePosition(17_000)
        ShadowLooper.idleMainLooper()
        // 17_000 lies inside the display period, so voting is open.
        assertEquals(true, states.last() is VoteState.VoteInProgress)

        vm.answer("opt-farfalle")
        app.balanceReaching(balance + 20)
        // The video plays on: the state follows the position once the vote's points have arrived.
        var position = 31_000L
        // The predicate moves the position on by one millisecond per check, starting at 31_000
        // inside the 30_000..35_000 results period. The view model therefore keeps recomputing its
        // state until the earned points come back.
        val state = vm.viewState.awaitValue { repository.updatePosition(position++); it is VoteState.CorrectWithPoints }
        assertEquals(VoteState.CorrectWithPoints(20), state)
        // 13 of 21 votes, with this one, went to Farfalle.
        assertEquals("62%", vm.uiState.awaitValue { it.choices[0].resultsText.isNotEmpty() }.choices[0].resultsText)
        // Its display and result periods over (15 s from 15 s, then 5 s), the quiz leaves the screen
        repository.updatePosition(35_000)
        // 35_000 = 15_000 + 15_000 + 5_000, and from that position on the list is empty again.
        assertEquals(emptyList<Interaction>(), repository.completedInteractions.awaitValue())
    }

    @Test
    fun aWrongTriviaAnswerEliminatesOnceTheQuestionEnds() {
        val balance = app.settledBalance()
        val repository = repository(InteractiveCollection.CollectionType.TRIVIA_ELIMINATION)
        repository.startCollection("ep-cooking-1-1")
        // The position passes the quiz start before the view model exists, so the view model is
        // created while voting is open.
        repository.updatePosition(16_000)
        val vm = question(repository)
        vm.uiState.observeForever { }
        vm.viewState.observeForever { }
        val outcomes = mutableListOf<TriviaOutcome>()
        repository.outcome.observeForever { outcomes.add(it) }
        // After startCollection, the elimination collection reads as active.
        assertEquals(true, repository.isActive)

        vm.answer("opt-penne")
        // The collection's 30 points are claimed at elimination; the outcome waits for the question's end.
        app.balanceReaching(balance + 30)
        repository.updatePosition(30_000)
        ShadowLooper.idleMainLooper()
        // 30_000 is the start of the results period, still before the question ends at 35_000.
        assertEquals(emptyList<TriviaOutcome>(), outcomes)
        // One millisecond past 35_000 the question has ended, and the outcome is emitted.
        repository.updatePosition(35_001)
        repository.outcome.awaitValue()
        assertEquals(listOf<TriviaOutcome>(TriviaOutcome.Eliminated(0, 1, 30)), outcomes)
        // Out of the game, later questions are only revealed.
        assertEquals(true, repository.spoilerFreeMode.value)
    }

    @Test
    fun aTapOnAChoiceInTheQuestionScreenAnswersAndEarns() {
        val balance = app.settledBalance()
        val repository = repository(InteractiveCollection.CollectionType.TRIVIA_NON_ELIMINATION)
        repository.startCollection("ep-cooking-1-1")
        repository.updatePosition(17_000)
        org.koin.core.context.startKoin { modules(org.koin.dsl.module {
            // QuestionFragment gets its view model from Koin, so this factory makes it use the
            // repository built above.
            viewModel { question(repository) }
        }) }
        try {
            val screen = com.quatador.flamingo.shop.show(com.quatador.flamingo.interactivity.question.QuestionFragment(), android.os.Bundle().apply {
                putString("ARG_QUESTION_ID", "quiz-bowtie"); putString("ARG_PARENT_ID", "ep-cooking-1-1")
                putString("ARG_SCOPE_NAME", "ep-cooking-1-1"); putString("ARG_WATCH_CONTEXT", "watch")
            })
            val choices = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(com.quatador.flamingo.R.id.choice_list)
            // The list is filled asynchronously, and waiting for the first holder avoids clicking
            // before the choices are bound.
            com.quatador.flamingo.shop.waitUntil { choices.findViewHolderForAdapterPosition(0) != null }
            assertEquals("Which pasta is shaped like a bow tie?",
                    screen.findViewById<android.widget.TextView>(com.quatador.flamingo.R.id.question_title).text.toString())
            // The first choice is Farfalle, the correct option, so the tap is expected to earn 20
            // points.
            choices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.balanceReaching(balance + 20)
        } finally {
            // Stopping Koin in finally means a failed assertion does not leave it started for
            // later tests.
            org.koin.core.context.stopKoin()
        }
    }
}

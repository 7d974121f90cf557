/*
 * Builds an AnsweredQuestionTracker over a MutableLiveData of interactions and checks which
 * answers it records once a list arrives. The whole input is one quiz with a single correct option
 * and no selected option.
 */
package com.quatador.flamingo.interactivity

import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.interactivity.question.AnsweredQuestionTracker
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.Option
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.QuestionBody
import com.quatador.flamingo.repositories.interactivity.question.Quiz
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The questions that the tracker keeps as the interactions bring them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnsweredQuestionTrackerTest {

    @Test
    fun questionsOfANewListAreTrackedUnanswered() {
        val interactions = MutableLiveData<List<Interaction>>()
        val tracker = AnsweredQuestionTracker(interactions)
        val body = QuestionBody("q", "Which pasta is shaped like a bow tie?", 15_000, "Farfalle", 5_000,
                listOf(Option("right", "Farfalle", true, 1)))
        // The tracker reacts when this value is set after construction. The quiz has no
        // userSelectedOptionId, so its id maps to null, which is how an unanswered question is
        // recorded.
        interactions.value = listOf(Quiz("quiz-1", 0, 0, Interaction.InteractionType.QUIZ, "OPEN", false, 0,
                Question.ResultFormat.PERCENTAGE, 10_000, null, body))

        assertEquals(mapOf("quiz-1" to null), tracker.answers)
    }
}

/*
 * Keeps a map from question id to its answer, adding a null entry for each Question that appears
 * in the observed interactions, and treats every current Question whose entry is still null as
 * unanswered.
 */
package com.quatador.flamingo.interactivity.question

import androidx.lifecycle.LiveData
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Question

class AnsweredQuestionTracker(private val interactions: LiveData<List<Interaction>>) {
    @JvmField
    val answers: HashMap<String, String?> = HashMap()

    init {
        interactions.observeForever { list ->
            list?.mapNotNull { it as? Question }?.forEach {
                // An entry that already exists, including a recorded answer, is kept when the list
                // is emitted again.
                if (!answers.containsKey(it.id))
                    answers[it.id] = null
            }
        }
    }

    fun getUnansweredQuestions(): List<Question> {
        return (interactions.value.orEmpty()).mapNotNull { it as? Question }.filter { answers[it.id] == null }
    }
}

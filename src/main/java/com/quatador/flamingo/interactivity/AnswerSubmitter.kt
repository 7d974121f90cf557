package com.quatador.flamingo.interactivity

import androidx.lifecycle.LiveData

/**
 * Records answers; isEliminated turns true once the user is eliminated.
 */
interface AnswerSubmitter {
    val isEliminated: LiveData<Boolean>
    fun answerQuestion(questionId: String, optionId: String)
    fun eliminate(questionId: String)
}

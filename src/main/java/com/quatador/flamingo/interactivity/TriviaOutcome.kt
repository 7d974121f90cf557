/*
 * Final trivia result: an elimination with the score so far, or a win with its points.
 */
package com.quatador.flamingo.interactivity

sealed class TriviaOutcome {
    data class Eliminated(
        val correctAnswers: Int,
        val totalQuestions: Int,
        val points: Int
    ): TriviaOutcome()
    data class Win(val points: Int): TriviaOutcome()
}

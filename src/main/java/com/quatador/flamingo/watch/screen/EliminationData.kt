/*
 * Immutable value holding correct answers, total questions and points together.
 */
package com.quatador.flamingo.watch.screen

data class EliminationData(val correctAnswers: Int, val totalQuestions: Int, val points: Int)

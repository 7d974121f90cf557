package com.quatador.flamingo.repositories.interactivity.question

import com.quatador.flamingo.repositories.interactivity.Interaction

/**
 * The data entity representation for a question.
 */
interface Question : Interaction {
    override val startTime: Long

    // The question ends once both the display and the result periods are over
    override val endTime: Long
        get() = marker + body.displayDuration + body.resultDuration

    val resultFormat: ResultFormat

    val userSelectedOptionId: String?

    val body: QuestionBody

    /**
     * This is the last marker still inside the display period. A marker of 1000 with a
     * displayDuration of 30 gives displayEnd 1030 and lastMarker 1029.
     */
    val lastMarker: Long
        get() = displayEnd - 1

    val displayEnd: Long
        get() = marker + body.displayDuration

    /**
     * The format to use to display the result of the question to the user.
     */
    enum class ResultFormat {
        /**
         * Constants are parcelled by name, so renaming one breaks reading.
         */
        NUMBER,
        PERCENTAGE,
        HIDDEN
    }
}

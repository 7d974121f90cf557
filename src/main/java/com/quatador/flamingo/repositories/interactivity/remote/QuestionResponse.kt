/*
 * Adds a question body, selected option id and result format to InteractionResponse.
 */
package com.quatador.flamingo.repositories.interactivity.remote

abstract class QuestionResponse : InteractionResponse() {

    abstract val questionResponse : QuestionBodyResponse?

    abstract val userSelectedOptionId : String?

    abstract val resultFormat : String?
}

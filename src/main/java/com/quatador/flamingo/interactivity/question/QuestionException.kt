/*
 * Plain Exception subclass that carries only a message, with no cause.
 */
package com.quatador.flamingo.interactivity.question

class QuestionException(message: String) : Exception(message)

package com.quatador.flamingo.common

/**
 * A value handed out through LiveData that is to be acted on once: getContentIfNotHandled gives
 * the content the first time and null after that; handled may also be set by the reader.
 */
open class Event<out T>(private val content: T) {

    var handled = false

    fun getContentIfNotHandled(): T? {
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }

    fun peekContent(): T = content
}

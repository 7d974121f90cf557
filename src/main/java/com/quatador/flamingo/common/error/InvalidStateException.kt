/*
 * Exception whose required message goes straight to the Exception constructor.
 */
package com.quatador.flamingo.common.error

class InvalidStateException(message: String) : Exception(message)

/*
 * Exception whose message may be null and is passed through unchanged.
 */
package com.quatador.flamingo.common.error

class ResponseException(message: String?) : Exception(message)

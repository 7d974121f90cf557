/*
 * Exception that requires a non-null message, passed on to Exception.
 */
package com.quatador.flamingo.common.error

class ValidationException(message: String) : Exception(message)

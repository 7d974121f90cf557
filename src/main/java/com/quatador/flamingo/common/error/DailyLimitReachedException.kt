/*
 * Exception data class with a message and maxLimit; equal fields compare equal.
 */
package com.quatador.flamingo.common.error

data class DailyLimitReachedException(override val message: String, val maxLimit: Int) : Exception()

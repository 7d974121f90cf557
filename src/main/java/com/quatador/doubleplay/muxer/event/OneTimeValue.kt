/*
 * Hands out its value on the first take and null after that.
 */
package com.quatador.doubleplay.muxer.event

class OneTimeValue<out T>(private val value: T) {
    private var taken = false
    fun take(): T? = when {
        taken -> null
        else -> {
            taken = true
            value
        }
    }
}

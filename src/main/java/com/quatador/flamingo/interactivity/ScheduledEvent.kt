/*
 * Pairs a payload with the playback time when it becomes due.
 */
package com.quatador.flamingo.interactivity

data class ScheduledEvent<T> (
        val triggerTimeInMillis: Long,
        val payload: T
)

/*
 * Holds one process-wide mutable Long, which starts at -1 until some code assigns it.
 */
package com.quatador.flamingo.common.analytics

object SessionState {
    var appCreateElapsed: Long = -1
}

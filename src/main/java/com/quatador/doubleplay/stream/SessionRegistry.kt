/*
 * Process-wide map from session key to saved stream state, held until removed.
 */
package com.quatador.doubleplay.stream

val sessions = HashMap<String, SessionState>()

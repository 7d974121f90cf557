/*
 * Callback interface that reports whether the user is authenticated.
 */
package com.yahoo.canvass.stream.params

interface AuthenticationListener {
    fun isAuthenticated(): Boolean
}

package com.yahoo.canvass.api

/**
 * The CookieProvider interface provides the user cookie to Canvass
 */
interface CookieProvider {
    /**
     * @return A string representing a user's cookie
     */
    fun getCookie(): String
}

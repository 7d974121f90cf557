/*
 * Holds one process-wide authentication status, starting as UNVERIFIED; isVerified treats any
 * other status as verified, and each enum prints its lowercase label.
 */
package com.yahoo.canvass.stream.utils

object AuthStatusHolder {

    @JvmStatic
    var authStatus: AuthStatus = AuthStatus.UNVERIFIED

    @JvmStatic
    fun isVerified(): Boolean {
        return authStatus != AuthStatus.UNVERIFIED
    }

    enum class AuthStatus(private val authStatus: String) {

        VERIFIED("verified"),
        UNVERIFIED("unverified");

        override fun toString(): String {
            return authStatus
        }
    }
}

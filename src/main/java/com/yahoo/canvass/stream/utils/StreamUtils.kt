package com.yahoo.canvass.stream.utils

/**
 * Stream-wide reactions to the host app's screens.
 */
object StreamUtils {

    /**
     * A screen the comments opened (sign-in above all) has returned, so the user may have changed:
     * the stream verifies the user again before the next post or vote.
     */
    @JvmStatic
    fun onActivityResult() {
        AuthStatusHolder.authStatus = AuthStatusHolder.AuthStatus.UNVERIFIED
    }
}

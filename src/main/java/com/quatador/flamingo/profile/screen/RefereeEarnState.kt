/*
 * Result of fetching referee earned points, limited to success or failure.
 */
package com.quatador.flamingo.profile.screen

sealed class RefereeEarnState {
    object Success : RefereeEarnState()
    object Failure : RefereeEarnState()
}

/*
 * Sealed earn-attempt states; only CreatedState carries data: earned points and an expiry time.
 */
package com.quatador.flamingo.repositories.points

sealed class EarnState {
    data class CreatedState(
        val earnedPoints: Int,
        private val expiryTime: String,
    ) : EarnState()
    object PendingState : EarnState() // PENDING
    object NoneState : EarnState()
    object ExpiredState : EarnState() // EXPIRED
}

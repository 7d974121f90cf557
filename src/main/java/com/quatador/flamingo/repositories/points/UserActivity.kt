/*
 * A user activity entry; points is nullable, so callers must handle entries without an amount.
 */
package com.quatador.flamingo.repositories.points

data class UserActivity(
    val name: String,
    val date: Long,
    val type: UserActivityType,
    private val expiryDate: Long,
    val points: Int?
) {

    enum class UserActivityType {
        REDEEM,
        EARN,
        BOOKKEEPING,
        UNKNOWN
    }
}

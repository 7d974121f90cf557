/*
 * Pairs earned points with the balance end time for the welcome dialog.
 */
package com.quatador.flamingo.common.dialog.common

data class WelcomeData(
    val earnedPoints: Int,
    val expiryTime: String
)

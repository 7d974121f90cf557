/*
 * Redeem result: the points, a nested status and an order status string.
 */
package com.quatador.flamingo.repositories.points.remote

data class Redeem(val points: Int, val status: RedeemStatus, val orderStatus: String)

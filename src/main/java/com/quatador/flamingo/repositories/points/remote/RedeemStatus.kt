/*
 * Code and message that describe the outcome of a redeem.
 */
package com.quatador.flamingo.repositories.points.remote

data class RedeemStatus(val code: Int, val message: String)

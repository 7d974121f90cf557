/*
 * Top-level redeem reply: a status string plus the nested RedeemData payload.
 */
package com.quatador.flamingo.repositories.points.remote

data class RedeemResponse(val status: String, val data: RedeemData)

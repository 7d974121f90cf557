/*
 * Outcome of loading redeem data: Loaded with details, Failed with a RedeemError, or Idle.
 */
package com.quatador.flamingo.shop.redeem

sealed class RedeemResult {
    data class Loaded(val redeemDetails: RedeemDetails) : RedeemResult()
    data class Failed(val reason: RedeemError) : RedeemResult()
    object Idle: RedeemResult()
}

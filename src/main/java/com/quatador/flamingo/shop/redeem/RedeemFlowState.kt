/*
 * Redeem flow states: Idle, Loaded with the primary email and RedeemDetails, or Failed with a
 * RedeemError.
 */
package com.quatador.flamingo.shop.redeem

sealed class RedeemFlowState {
    object Idle : RedeemFlowState()
    data class Loaded(val primaryEmail: String, val redeemDetails: RedeemDetails) : RedeemFlowState()
    data class Failed(val reason: RedeemError) : RedeemFlowState()
}

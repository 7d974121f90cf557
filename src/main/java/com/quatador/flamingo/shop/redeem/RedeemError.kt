/*
 * Redeem failure reasons, carried by RedeemResult.Failed and RedeemFlowState.Failed.
 */
package com.quatador.flamingo.shop.redeem

enum class RedeemError {
    NO_ITEM,
    NO_BALANCE,
    INVALID_ITEM
}

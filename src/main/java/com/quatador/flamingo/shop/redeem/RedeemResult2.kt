/*
 * Redemption outcome: pending, failed with a reason, or succeeded with points and item name.
 */
package com.quatador.flamingo.shop.redeem

sealed class RedeemResult2 {
    object Pending : RedeemResult2()
    data class Failed(val reason: PurchaseError) : RedeemResult2()
    data class Success(val points: Int, val itemName: String) : RedeemResult2()
}

/*
 * Item names and balance figures; balanceAfterPurchase is stored, not computed here.
 */
package com.quatador.flamingo.shop.redeem

data class RedeemDetails(
    val itemName: String,
    val itemBrandName: String,
    val currentBalance: Int,
    val totalCost: Int,
    val balanceAfterPurchase: Int
)

/*
 * Enumerates five purchase failure reasons, with UNKNOWN as the last value.
 */
package com.quatador.flamingo.shop.redeem

enum class PurchaseError {
    WEEKLY_ORDER_LIMIT_EXCEEDED,
    ITEM_NO_LONGER_EXISTS,
    INSUFFICIENT_BALANCE,
    BLOCKED,
    UNKNOWN
}

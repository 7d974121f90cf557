/*
 * Declares the shop-related config lookup. prefixedKey builds the full key by putting "shop:"
 * before a bare name, for example "shop:confirm_redeem_description_with_email".
 */
package com.quatador.flamingo.config

interface ShopConfig {
    fun getRedeemDescription(withEmail: Boolean) : String

    companion object {
        fun prefixedKey(key : String) : String {
            return PREFIX + key
        }

        const val PREFIX = "shop:"
        const val KEY_CONFIRM_REDEEM_DESCRIPTION_WITHOUT_EMAIL = "confirm_redeem_description_without_email"
        const val KEY_CONFIRM_REDEEM_DESCRIPTION_WITH_EMAIL = "confirm_redeem_description_with_email"
    }
}

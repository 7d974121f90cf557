/*
 * Picks one of two shop keys, plus a matching built-in fallback sentence, according to withEmail.
 * It then reads that prefixed key from the same ConfigValue that AppSettingsImpl holds, so a
 * configured value overrides the fallback text.
 */
package com.quatador.flamingo.config

import com.yahoo.android.yconfig.ConfigValue

class ShopConfigImpl(private val appConfig: ConfigValue) : ShopConfig {
    override fun getRedeemDescription(withEmail: Boolean): String {
        val key = if (withEmail) ShopConfig.KEY_CONFIRM_REDEEM_DESCRIPTION_WITH_EMAIL else ShopConfig.KEY_CONFIRM_REDEEM_DESCRIPTION_WITHOUT_EMAIL
        val defaultValue = if (withEmail) "You'll receive it within 2 business days via email." else "You'll receive your reward via email."
        return appConfig.getString(ShopConfig.prefixedKey(key), defaultValue)
    }
}

/*
 * Holds the data a shop card shows: shared display fields, plus either a price string and
 * affiliate URL or an integer points cost. Being sealed, it lets bindShopCard cover both kinds.
 */
package com.quatador.flamingo.interactivity.itemtypes

sealed class ShopCardViewData {
    abstract val id: String
    abstract val thumbnailUrl: String
    abstract val title: String
    abstract val subtitle: String
    abstract val showAffiliateDisclaimer: Boolean

    companion object

    /**
     * The price stays a raw string, and the fragment parses it for display.
     */
    data class AffiliateShopCardViewData(
        override val id: String,
        override val subtitle: String,
        override val thumbnailUrl: String,
        override val title: String,
        override val showAffiliateDisclaimer: Boolean,
        val price: String,
        val affiliateUrl: String
    ) : ShopCardViewData()

    /**
     * Points are formatted as a plain integer.
     */
    data class RedeemableShopCardViewData(
        override val id: String,
        override val subtitle: String,
        override val thumbnailUrl: String,
        override val title: String,
        override val showAffiliateDisclaimer: Boolean,
        val points: Int
    ) : ShopCardViewData()
}

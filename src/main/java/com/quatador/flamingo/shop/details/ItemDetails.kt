/*
 * Maps an InventoryItem and the user's optional points balance into one of two display models, or
 * null when the item lacks what its type needs. AFFILIATE items need a non-blank affiliate URL and
 * a price text above zero, and every other type needs an available quantity and a points price.
 * Both subclasses copy the same seven shared fields from the item and its brand.
 */
package com.quatador.flamingo.shop.details

import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.shop.model.InventoryItem

sealed class ItemDetails {
    abstract val imageUrl: String
    abstract val title: String
    abstract val brandName: String
    abstract val brandLogoUrl: String
    abstract val disclaimerText: String
    abstract val subtitle: String
    abstract val description: String

    companion object {
        fun create(item: InventoryItem, balance: Balance?): ItemDetails? {
            // Every type other than AFFILIATE takes the redeemable path.
            return when (item.getInventoryItemType()) {
                InventoryItem.InventoryItemType.AFFILIATE -> {
                    val url = item.getAffiliateUrl()
                    // For example, a price of "12.50" passes, while "0", "-3" or "free" yield
                    // null. A passing price is kept as the original text, not the parsed number.
                    val price = item.getPrice()
                    // The price is text, so non-numeric text counts as zero. The negated
                    // comparison also rejects NaN.
                    if (url.isNullOrBlank() || price == null || !((price.toFloatOrNull() ?: 0f) > 0f)) {
                        null
                    } else {
                        AffiliateInventoryItemDetails(
                            imageUrl = item.imageUrl,
                            title = item.title,
                            brandName = item.brand.name,
                            brandLogoUrl = item.brand.logoUrl,
                            disclaimerText = item.brand.disclaimerText,
                            subtitle = item.subtitle,
                            description = item.description,
                            price = price,
                            affiliateUrl = url
                        )
                    }

                }
                else -> {
                    val qty = item.getAvailableQuantity()
                    val pricing = item.getPointsPricing()
                    // A quantity of zero is still accepted here and only marks the item as sold
                    // out.
                    if (qty == null || pricing == null) {
                        null
                    } else {
                        // A missing balance counts as zero points, so canRedeem then holds only
                        // for a price of zero or less. With 500 points, a price of 300 gives true
                        // and 600 gives false.
                        val points = balance?.points ?: 0
                        RedeemableInventoryItemDetails(
                            imageUrl = item.imageUrl,
                            title = item.title,
                            brandName = item.brand.name,
                            brandLogoUrl = item.brand.logoUrl,
                            disclaimerText = item.brand.disclaimerText,
                            subtitle = item.subtitle,
                            description = item.description,
                            redeemDetails = item.redeemDetails,
                            pointsPricing = pricing,
                            isSoldOut = qty <= 0,
                            canRedeem = points - pricing >= 0
                        )
                    }
                }
            }
        }
    }

    /**
     * Redeemable with points. isSoldOut and canRedeem are computed independently, so an item can
     * be affordable yet sold out.
     */
    data class RedeemableInventoryItemDetails(
        override val imageUrl: String,
        override val title: String,
        override val brandName: String,
        override val brandLogoUrl: String,
        override val disclaimerText: String,
        override val subtitle: String,
        override val description: String,
        val redeemDetails: String,
        val pointsPricing: Int,
        val isSoldOut: Boolean,
        val canRedeem: Boolean
    ) : ItemDetails()

    data class AffiliateInventoryItemDetails(
        override val imageUrl: String,
        override val title: String,
        override val brandName: String,
        override val brandLogoUrl: String,
        override val disclaimerText: String,
        override val subtitle: String,
        override val description: String,
        val price: String,
        val affiliateUrl: String
    ) : ItemDetails()
}

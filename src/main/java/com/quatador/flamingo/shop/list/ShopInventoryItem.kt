/*
 * Turns a repository inventory item into one of two display models for the shop list: an affiliate
 * item with a price string, or a redeemable item priced in points. The create factory picks the
 * variant from the item's type and returns null, rather than a partial model, when required fields
 * are missing. Each variant compares and hashes all of its fields, so the list diff can detect a
 * change in any shown value.
 */
package com.quatador.flamingo.shop.list

import com.quatador.flamingo.repositories.points.Balance
import com.quatador.flamingo.repositories.shop.model.InventoryItem

sealed class ShopInventoryItem {
  abstract val id: String
  abstract val imageUrl: String
  abstract val title: String
  abstract val brandLogoUrl: String
  abstract val subtitle: String

  class AffiliateItem(override val id: String,
                      override val imageUrl: String,
                      override val title: String,
                      override val brandLogoUrl: String,
                      override val subtitle: String,
                      val price: String) : ShopInventoryItem() {
    /**
     * Compares every field, so ShopListItem.hasSameContents reports a change, and the row is
     * rebound, when any displayed value differs.
     */
    override fun equals(other: Any?): Boolean {
      return this === other || (other is AffiliateItem &&
          id == other.id &&
          imageUrl == other.imageUrl &&
          title == other.title &&
          brandLogoUrl == other.brandLogoUrl &&
          subtitle == other.subtitle &&
          price == other.price)
    }

    /**
     * Combines the same fields as equals, in order, with the usual 31 multiplier; Int overflow
     * simply wraps.
     */
    override fun hashCode(): Int {
      var i = id.hashCode()
      i = i * 31 + imageUrl.hashCode()
      i = i * 31 + title.hashCode()
      i = i * 31 + brandLogoUrl.hashCode()
      i = i * 31 + subtitle.hashCode()
      i = i * 31 + price.hashCode()
      return i
    }

    override fun toString(): String {
      return "AffiliateShopInventoryItem(id=$id, imageUrl=$imageUrl, title=$title, brandLogoUrl=$brandLogoUrl, subtitle=$subtitle, price=$price)"
    }
  }

  class RedeemableItem(override val id: String,
                       override val imageUrl: String,
                       override val title: String,
                       override val brandLogoUrl: String,
                       override val subtitle: String,
                       val pointsPricing: Int,
                       val soldOut: Boolean,
                       val canRedeem: Boolean) : ShopInventoryItem() {
    override fun equals(other: Any?): Boolean {
      return this === other || (other is RedeemableItem &&
          id == other.id &&
          imageUrl == other.imageUrl &&
          title == other.title &&
          brandLogoUrl == other.brandLogoUrl &&
          subtitle == other.subtitle &&
          pointsPricing == other.pointsPricing &&
          soldOut == other.soldOut &&
          canRedeem == other.canRedeem)
    }

    override fun hashCode(): Int {
      var i = id.hashCode()
      i = i * 31 + imageUrl.hashCode()
      i = i * 31 + title.hashCode()
      i = i * 31 + brandLogoUrl.hashCode()
      i = i * 31 + subtitle.hashCode()
      // The points price is added as its own Int value.
      i = i * 31 + pointsPricing
      // Booleans add 1 or 0, matching the affiliate variant's field-by-field scheme.
      i = i * 31 + if (soldOut) 1 else 0
      i = i * 31 + if (canRedeem) 1 else 0
      return i
    }

    override fun toString(): String {
      return "RedeemableShopInventoryItem(id=$id, imageUrl=$imageUrl, title=$title, brandLogoUrl=$brandLogoUrl, subtitle=$subtitle, pointsPricing=$pointsPricing, isSoldOut=$soldOut, canRedeem=$canRedeem)"
    }
  }

  companion object {
    // Returns null when the inventory item lacks the data needed to show it in the shop.
    fun create(item: InventoryItem,
               balance: Balance?): ShopInventoryItem? {
      // Every type other than AFFILIATE takes the redeemable path.
      return when (item.getInventoryItemType()) {
        InventoryItem.InventoryItemType.AFFILIATE -> {
          val affiliateUrl = item.getAffiliateUrl()
          val price = item.getPrice()

          if (affiliateUrl != null &&
              affiliateUrl.isNotBlank() &&
              price != null &&
              (price.toFloatOrNull() ?: 0f) > 0) {
            AffiliateItem(item.id,
                          item.imageUrl,
                          item.title,
                          item.brand.logoUrl,
                          item.subtitle,
                          price)
          } else {
            null
          }
        }
        else -> {
          val availableQuantity = item.getAvailableQuantity()
          val pointsPricing = item.getPointsPricing()

          // A redeemable item needs both a stock count and a points price; without either it is
          // not shown.
          if (availableQuantity != null && pointsPricing != null) {
            RedeemableItem(item.id,
                           item.imageUrl,
                           item.title,
                           item.brand.logoUrl,
                           item.subtitle,
                           pointsPricing,
                           availableQuantity <= 0,
                           (balance?.points ?: 0) - pointsPricing >= 0)
          } else {
            null
          }
        }
      }
    }
  }
}

/*
 * Wraps a shop inventory item with its list index for diffing. Two shop items match by inventory
 * id, and a shop item also matches the placeholder at its listIndex, so a loaded row replaces its
 * placeholder in place. Contents match only between shop items with equal inventory models.
 */
package com.quatador.flamingo.shop.list

import com.quatador.flamingo.shop.R

class ShopListItem(val listIndex: Int,
                   val shopInventoryItem: ShopInventoryItem) : ListEntry {

  override val viewType: Int
    get() = R.layout.shop_list_item

  override fun isSameItem(otherListEntry: ListEntry): Boolean {
    return when (otherListEntry) {
      is ShopListItem -> shopInventoryItem.id == otherListEntry.shopInventoryItem.id
      is ShopPlaceholderItem -> listIndex == otherListEntry.position
      else -> false
    }
  }

  override fun hasSameContents(otherListEntry: ListEntry): Boolean {
    return when (otherListEntry) {
      is ShopListItem -> shopInventoryItem == otherListEntry.shopInventoryItem
      is ShopPlaceholderItem -> false
      else -> false
    }
  }

  /**
   * Unlike isSameItem, equality also requires the same listIndex.
   */
  override fun equals(other: Any?): Boolean {
    return this === other || (
        other is ShopListItem &&
            listIndex == other.listIndex &&
            shopInventoryItem == other.shopInventoryItem)
  }

  override fun hashCode(): Int {
    var i = listIndex
    i = i * 31 + shopInventoryItem.hashCode()
    return i
  }

  override fun toString(): String {
    return "ShopListItem(listIndex=$listIndex, shopInventoryItem=$shopInventoryItem)"
  }
}

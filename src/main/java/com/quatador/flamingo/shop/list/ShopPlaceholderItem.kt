package com.quatador.flamingo.shop.list

import com.quatador.flamingo.shop.R

class ShopPlaceholderItem(val position: Int) : ListEntry {

  override val viewType: Int
    get() = R.layout.shop_list_item_place_holder

  // A placeholder stands for the shop item that will later fill the same list position.
  override fun isSameItem(otherListEntry: ListEntry): Boolean {
    return (otherListEntry is ShopPlaceholderItem && otherListEntry.position == position) ||
        (otherListEntry is ShopListItem && otherListEntry.listIndex == position)
  }

  /**
   * Placeholders are interchangeable, but never match a shop item's contents. When an item fills a
   * placeholder's position, the row is rebound as a change.
   */
  override fun hasSameContents(otherListEntry: ListEntry): Boolean {
    if (otherListEntry is ShopListItem) {
      return false
    }
    return otherListEntry is ShopPlaceholderItem
  }
}

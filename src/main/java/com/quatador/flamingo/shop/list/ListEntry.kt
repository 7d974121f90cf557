/*
 * Contract that lets the shop list adapter pick row layouts and diff entries.
 */
package com.quatador.flamingo.shop.list

interface ListEntry {
  val viewType: Int

  fun isSameItem(otherListEntry: ListEntry): Boolean

  fun hasSameContents(otherListEntry: ListEntry): Boolean
}

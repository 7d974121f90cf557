/*
 * Adapts a Labeled ad into a ContentItem whose id is the wrapped item's value and whose itemType
 * is its label, defaulting to empty and "streamAd".
 */
package com.quatador.doubleplay.ads.model

import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.interfaces.ItemHolder
import com.quatador.doubleplay.muxer.interfaces.Labeled

class StreamAdItem(var adItem: Labeled? = null): ContentItem(), ItemHolder {
    init {
        itemType = adItem?.getLabel() ?: "streamAd"
    }
    override val id: String get() {
        return adItem?.getValue() ?: ""
    }
    override fun getItem(): Labeled? {
        return adItem
    }
    override fun setItem(item: Labeled?) {
        // Setting null clears the item but keeps the previous itemType, while id then reads as
        // empty.
        if (item != null) {
            itemType = item.getLabel()
        }
        this.adItem = item
    }
}

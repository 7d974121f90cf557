package com.quatador.doubleplay.ads.model

import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.interfaces.ItemHolder
import com.quatador.doubleplay.muxer.interfaces.Labeled

class StreamAdItem(var adItem: Labeled? = null): ContentItem(), ItemHolder {
    init {
        itemType = adItem?.label ?: "streamAd"
    }
    override fun getId(): String {
        return adItem?.value ?: ""
    }
    override fun getItem(): Labeled? {
        return adItem
    }
    /**
     * A null item leaves itemType unchanged; only a non-null item replaces it with that item's
     * label.
     */
    override fun setItem(item: Labeled?) {
        if (item != null) {
            itemType = item.label
        }
        this.adItem = item
    }
}

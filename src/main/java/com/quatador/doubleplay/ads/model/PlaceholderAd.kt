package com.quatador.doubleplay.ads.model

import com.quatador.doubleplay.muxer.event.ContentItem

class PlaceholderAd  : ContentItem("smAd") {
    override fun getId(): String {
        return ""
    }
    /**
     * Content id mirrors getId, so every placeholder shares the same empty id.
     */
    override fun getContentId(): String {
        return getId()
    }
}

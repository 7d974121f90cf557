package com.quatador.doubleplay.ads.model

import com.quatador.doubleplay.muxer.event.ContentItem

class PlaceholderAd  : ContentItem("smAd") {
    override val id: String get() {
        return ""
    }
    /**
     * Content id mirrors id, so every placeholder shares the same empty id.
     */
    override val contentId: String get() {
        return id
    }
}

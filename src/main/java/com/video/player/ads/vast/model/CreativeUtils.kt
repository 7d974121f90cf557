package com.video.player.ads.vast.model

import java.util.Locale

/**
 * How a slot and its source are named in pixels and beacons.
 */
object CreativeUtils {
    /**
     * The slot's place in its group, from 1.
     */
    @JvmStatic
    fun positionOf(creative: Creative): String = creative.slot.toString()

    /**
     * The slot's type as sent, lower case ("preroll").
     */
    @JvmStatic
    fun slotTypeOf(creative: Creative): String = creative.type.lowercase(Locale.ROOT)

    @JvmStatic
    fun formatType(creative: Creative): String = slotTypeOf(creative)

    /**
     * "url" for a VAST fetched from a URL, "vast" for one carried in the response.
     */
    @JvmStatic
    fun mediaSlotOf(source: MediaSlot.ItemSource): String = when (source) {
        is MediaSlot.ItemSource.ItemSourceUrl -> "url"
        is MediaSlot.ItemSource.ItemSourceId -> "vast"
    }
}

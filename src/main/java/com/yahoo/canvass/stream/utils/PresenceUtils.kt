package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper

object PresenceUtils {

    /**
     * Adds each message's position from [map] to the wrapper's CanvassPresence.
     */
    @JvmStatic
    fun addMessagePositions(map: Map<String, Int>, presenceWrap: CanvassPresenceWrapper):
        CanvassPresenceWrapper {
            for ((messageId, position) in map) {
                // Positions are dropped when the wrapper has no presence. The wrapper comes back
                // either way.
                presenceWrap.canvassPresence?.addPositionForMessageId(messageId, position)
            }

        return presenceWrap
    }

    /**
     * Returns how far [updated] lies past [original], or 0 if it lies before it.
     */
    @JvmStatic
    fun offsetFrom(original: Int, updated: Int): Int {
        // For example, original 5 and updated 8 give 3, while updated 3 gives 0.
        return if (updated < original) 0 else updated - original
    }
}

package com.yahoo.canvass.stream.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence

public object PresenceDiff {

    /**
     * If the two MessagePresences have different typing counts, returns a bundle with the updated
     * MessagePresence. Otherwise, returns null.
     * @param original MessagePresence before update
     * @param updated MessagePresence after update
     * @return updated MessagePresence or null
     */
    @JvmStatic
    public fun diffTypingPresence(original: MessagePresence?, updated: MessagePresence?): Any? {
        val diff = Bundle()

        val originalCount = original?.typingUsersCount
        val updatedCount= updated?.typingUsersCount

        // A change from a null original count to a known count counts as a difference. A null
        // updated count never does, so it returns null.
        if (originalCount != updatedCount && updatedCount != null) {
            diff.putParcelable("MESSAGE_PRESENCE", updated)
        }

        if (diff.isEmpty) {
            return null
        }

        return diff
    }
}

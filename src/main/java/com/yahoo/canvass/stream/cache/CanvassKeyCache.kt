/*
 * Derives a text key from a params' context id, both tag lists and message id, and keeps an LRU
 * cache of ten string entries.
 */
package com.yahoo.canvass.stream.cache

import androidx.collection.LruCache
import com.yahoo.canvass.stream.params.CanvassParams

class CanvassKeyCache {
    companion object {
        fun buildKey(canvassParams: CanvassParams): String {
            // A null message makes the key end in "null".
            return "${canvassParams.contextId} - " +
                    "${canvassParams.unionWithTags.joinToString()} - " +
                    "${canvassParams.intersectionWithTags.joinToString()} - " +
                    canvassParams.message?.messageId
        }
    }

    val cache = LruCache<String, String>(10)
}

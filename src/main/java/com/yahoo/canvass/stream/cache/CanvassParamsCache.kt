package com.yahoo.canvass.stream.cache

import androidx.collection.LruCache
import com.yahoo.canvass.stream.params.CanvassParams
import java.util.UUID

class CanvassParamsCache {
    companion object

    /** Holds recently stored params under random keys, bounded by entry count. */
    val cache = LruCache<String, CanvassParams>(50)

    /**
     * Returns a random key; past 50 entries, least recently used params are evicted.
     */
    fun storeParams(value: CanvassParams): String {
        val uuid = UUID.randomUUID().toString()
        cache.put(uuid, value)
        return uuid
    }
}

/*
 * Maps messages to their list positions in an LRU cache of 50 entries.
 */
package com.yahoo.canvass.stream.cache

import android.util.LruCache
import com.yahoo.canvass.stream.data.entity.message.Message

/** Remembers the position of recently seen messages */
class MessagePositionCache {
    companion object

    val cache = LruCache<Message, Int>(50)

    /**
     * Returns the message it was given so calls can be chained; a null message stores nothing.
     */
    fun cachePosition(message: Message?, position: Int): Message? = message.also { it?.let { cache.put(it, position) } }
}

/*
 * Keeps content by uuid plus a two-way map between requester keys and the uuids they stored, so
 * content stays only while some requester refers to it. While cacheEnabled is true, getContent
 * reads from DBHelper and putContent returns at once; otherwise both use the in-memory maps, which
 * live in the companion beside the single instance.
 */
package com.quatador.doubleplay.stream.cache

import com.quatador.doubleplay.data.store.DBHelper
import com.quatador.doubleplay.muxer.interfaces.ContentRepository
import com.quatador.doubleplay.muxer.interfaces.IContent
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds onto articles and tracks which requesters asked for them
 */
class ContentCache private constructor() : ContentRepository {
    // When on, content is read from the data store instead of the in-memory maps
    private var cacheEnabled = true

    override fun getContent(uuid: String): IContent? {
        return if (!cacheEnabled) contentByUuid[uuid] else DBHelper.queryContent(uuid)
    }

    /**
     * Records the uuid under requesterKey in both directions; a repeated put replaces the content,
     * and the sets ignore duplicate keys.
     */
    @Synchronized
    override fun putContent(uuid: String, content: IContent, requesterKey: String) {
        if (cacheEnabled) return

        contentByUuid[uuid] = content

        // Creates the requester's set on first use, then reads it back so the stored set is the
        // one updated.
        var set: MutableSet<String>? = uuidsByRequester.get(requesterKey)
        if (set == null) {
            uuidsByRequester[requesterKey] = HashSet<String>()
            set = uuidsByRequester.get(requesterKey)
        }
        set?.add(uuid)

        var requesters = requestersByUuid[uuid]

        if (requesters == null) {
            requestersByUuid[uuid] = HashSet()
            requesters = requestersByUuid[uuid]
        }
        requesters?.add(requesterKey)
    }

    /**
     * Example: A stored u1 and u2, B stored u1; removing A drops u2 but keeps u1 for B.
     */
    @Synchronized
    override fun removeRequester(requesterKey: String) {
        val uuids = uuidsByRequester.remove(requesterKey)
        var requesters: MutableSet<String>?
        if (uuids != null && !requestersByUuid.isEmpty()) {
            for (uuid in uuids) {
                requesters = requestersByUuid[uuid]
                if (requesters != null && !requesters.isEmpty()) {
                    requesters.remove(requesterKey)
                }
                // A uuid with no remaining or no recorded requesters loses its content entry.
                if (requesters == null || requesters.isEmpty()) {
                    contentByUuid.remove(uuid)
                    requestersByUuid.remove(uuid)
                }
            }
        }
        // Once no requester is left, both maps are emptied as a final sweep.
        if (uuidsByRequester.isEmpty()) {
            contentByUuid.clear()
            requestersByUuid.clear()
        }
    }

    override val isCacheEnabled: Boolean
        get() = cacheEnabled

    companion object {
        val instance: ContentCache = ContentCache()

        private val contentByUuid = ConcurrentHashMap<String, IContent>()
        private val uuidsByRequester =
            ConcurrentHashMap<String, HashSet<String>>()
        private val requestersByUuid =
            ConcurrentHashMap<String, HashSet<String>>()

        // Turns the cache on whatever value is passed
        @JvmStatic
        fun enableCache(cacheEnabled: Boolean) {
            instance.cacheEnabled = true
        }
    }
}

/*
 * Persists stream items into the Room cache and reads them back as typed content. The save methods
 * serialize each item to JSON with a type tag, give it a key with an ordinal offset after the
 * fetcher's existing keys, insert both together and record a fetch timestamp. They may then start
 * a background clear that updates the fetcher's keys whose ids were not in the latest batch. All
 * writers synchronize on this object, so that background clear waits until the save that launched
 * it has returned. Reads map the stored type tag back to the matching model class.
 */
package com.quatador.doubleplay.data.store

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.data.dataFetcher.model.common.SlideshowItem
import com.quatador.doubleplay.data.dataFetcher.model.common.StoryItem
import com.quatador.doubleplay.data.dataFetcher.model.common.VideoItem
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.data.store.entity.DataKeyEntity
import com.quatador.doubleplay.data.store.entity.StreamItemEntity
import com.quatador.doubleplay.data.store.entity.TimestampEntity
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
object DBHelper {

    private var TAG = "DBHelper"
    /**
     * One Gson instance is shared by every serialize and deserialize call, so stored JSON and
     * parsing stay consistent.
     */
    private val gson = GsonBuilder().create()

    @Synchronized
    internal fun saveItems(data: List<Identifiable>, providerIdentifier: Int, autoClear: Boolean): Int {
        try {
            if (data.isNotEmpty()) {
                val streamItemEntityList = ArrayList<StreamItemEntity>()
                val dataKeyEntityList = ArrayList<DataKeyEntity>()
                // New keys continue numbering after the keys this fetcher already has, e.g. 5
                // existing keys gives offsets 5, 6, 7 for a batch of three.
                var offset = DoublePlayCore.dataDao.countKeysByFetcher(providerIdentifier)
                data.forEachIndexed { idx, value ->
                    if (!TextUtils.isEmpty(value.id)) {
                        when {
                            value.type == "story" && value is StoryItem -> streamItemEntityList.add(StreamItemEntity(value.id, gson.toJson(value), "story"))
                            value.type.equals("cavideo") && value is VideoItem -> streamItemEntityList.add(StreamItemEntity(value.id, gson.toJson(value), "cavideo"))
                            value.type.equals("slideshow") && value is SlideshowItem -> streamItemEntityList.add(StreamItemEntity(value.id, gson.toJson(value), "slideshow"))
                        }
                        // A key is added for every item with a non-empty id, including items whose
                        // type matched no branch above and so got no stream item entity.
                        dataKeyEntityList.add(DataKeyEntity(value.id, providerIdentifier, offset++))
                    }
                }
                val rowID = DoublePlayCore.dataDao.insertStreamItemsWithKeys(streamItemEntityList, dataKeyEntityList)

                // Only the entities just built are passed, so keys for ids absent from this batch
                // are the ones that get updated.
                if (autoClear) {
                    doAsyncClearByFetcher(streamItemEntityList, providerIdentifier, false)
                }
                DoublePlayCore.dataDao.insertTimestamp(TimestampEntity(providerIdentifier, System.currentTimeMillis()))
                return rowID.size
            }
        } catch (exc: SQLiteDatabaseCorruptException) {
            YCrashManager.logHandledException(java.lang.Exception("Unable to save to DB", exc))
            exc.printStackTrace()
        }
        // Reached for an empty list or a corrupt database, so callers see 0 rows saved.
        return 0
    }

    @Synchronized
    internal fun saveNcpItems(data: List<Identifiable>, providerIdentifier: Int, autoClear: Boolean, shouldSaveTimestamp: Boolean = true, deeplinkUuid: String = ""): Int {
        try {
            if (data.isNotEmpty()) {
                var offset = DoublePlayCore.dataDao.countKeysByFetcher(providerIdentifier)

                val streamItemEntityList = ArrayList<StreamItemEntity>()
                val dataKeyEntityList = ArrayList<DataKeyEntity>()
                for (i in 0..(data.size - 1)) {
                    val value = data[i]
                    if (!TextUtils.isEmpty(value.id)) {
                        // Every item with a non-empty id must be an NCPStreamItem. Any other type
                        // throws ClassCastException, which the catch below does not handle.
                        streamItemEntityList.add(StreamItemEntity(value.id, gson.toJson(value as NCPStreamItem), "type_ncp_item"))
                        dataKeyEntityList.add(DataKeyEntity(value.id, providerIdentifier, offset++))
                    }
                }

                val rowID = DoublePlayCore.dataDao.insertStreamItemsWithKeys(streamItemEntityList, dataKeyEntityList)

                if (autoClear) {
                    doAsyncClearByFetcher(streamItemEntityList, providerIdentifier, false)
                }
                // Callers can skip the timestamp. When saved, it carries the deeplink uuid, which
                // is empty by default.
                if (shouldSaveTimestamp) {
                    DoublePlayCore.dataDao.insertTimestamp(TimestampEntity(providerIdentifier, System.currentTimeMillis(), deeplinkUuid))
                }

                // if deeplink present then only clear deeplink timestamped cache
                if(!TextUtils.isEmpty(deeplinkUuid)) {
                    removeExpiredEntries()
                }
                return rowID.size
            }
        } catch (exc: SQLiteDatabaseCorruptException) {
            YCrashManager.logException(exc, YCrashSeverity.ERROR)
            exc.printStackTrace()
        }
        return 0
    }

    /**
     * Looks at deeplink timestamps in the order the DAO returns them and collects fetchers until
     * the first entry that is still fresh. Only that leading run of expired entries is cleared.
     */
    private fun removeExpiredEntries() {
        var timestampsDeeplinkDesc = DoublePlayCore.dataDao.getDeeplinkTimestamps() ?: return
        if(timestampsDeeplinkDesc.isEmpty()) {
            return
        }
        val expiredFetchers = ArrayList<Int>()
        for (dp in timestampsDeeplinkDesc) {
            // 259200 seconds is 72 hours. An entry last updated 300000 seconds ago is expired,
            // while one updated 100000 seconds ago stops the loop.
            if(System.currentTimeMillis() - dp.latest > 259200L * 1000L) { // get expired deeplinks
                expiredFetchers.add(dp.fetcher)
            } else {
                break
            }
        }
        if(expiredFetchers.isNotEmpty()) {
            DoublePlayCore.dataDao.clearFetchers(expiredFetchers)
        }
    }

    /**
     * Returns the fetcher's stored uuids that are not in the new set. For example, stored {a, b,
     * c} with new {b} gives [a, c].
     */
    private fun filterNewIds(newIds: Set<String>, providerIdentifier: Int): List<String> {
        return DoublePlayCore.dataDao.getUuidsByFetcher(providerIdentifier).filter { !newIds.contains(it) }
    }

    /**
     * Each call creates its own IO scope and returns as soon as the coroutine is launched. The
     * clear itself runs later, once it acquires this object's lock.
     */
    @Synchronized
    private fun doAsyncClearByFetcher(data: List<StreamItemEntity>, providerIdentifier: Int, onlyClearStories: Boolean) {

        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            clearStaleEntries(providerIdentifier, onlyClearStories, data)
        }
    }

    /**
     * Clears the keys of the given fetcher whose ids are not in the given data
     */
    @Synchronized
    fun clearStaleEntries(providerIdentifier: Int, onlyClearStories: Boolean, data: List<StreamItemEntity>?) {
        // A non-empty list updates only keys missing from it, and null passes null to updateKeys
        // for the whole fetcher. An empty list does nothing.
        if (data != null && data.isNotEmpty()) {
            val newIds = data.map { value -> value.uuid }.toSet()
            val idsToDelete = filterNewIds(newIds, providerIdentifier)
            if (idsToDelete.isNotEmpty()) {
                DoublePlayCore.dataDao.updateKeys(providerIdentifier, onlyClearStories, idsToDelete)
            }
        } else if (data == null){
            DoublePlayCore.dataDao.updateKeys(providerIdentifier, onlyClearStories, null)
        }
    }

    /**
     * Blocks the calling thread until the IO lookup finishes. withContext waits for the launched
     * child, so result is assigned before it is returned.
     */
    fun queryContent(uuid: String): IContent? {
        var result: IContent? = null
        runBlocking {
            withContext(Dispatchers.IO) {
                launch {
                    result = queryContentById(uuid)
                }
            }
        }
        return result
    }

    /**
     * Returns null when no row has this uuid or when its type tag is not one of the four written
     * by the save methods.
     */
    private fun queryContentById(uuid: String): IContent? = DoublePlayCore.dataDao.getStreamItem(uuid)?.let { streamItem ->
        when (streamItem.itemType) {
            "story" -> gson.fromJson(streamItem.content, StoryItem::class.java)
            "cavideo" -> gson.fromJson(streamItem.content, VideoItem::class.java)
            "slideshow" -> gson.fromJson(streamItem.content, SlideshowItem::class.java)
            "type_ncp_item" -> gson.fromJson(streamItem.content, NCPStreamItem::class.java)
            else -> null
        }
    }

    /**
     * Uses the same type tags as queryContentById. A tag added to the save paths must be added to
     * both mappings.
     */
    internal fun deserializeItem(content: String, itemType: String): Identifiable? {
        return when(itemType) {
            "story" -> gson.fromJson(content, StoryItem::class.java)
            "cavideo" -> gson.fromJson(content, VideoItem::class.java)
            "slideshow" -> gson.fromJson(content, SlideshowItem::class.java)
            "type_ncp_item" -> gson.fromJson(content, NCPStreamItem::class.java)
            else -> null
        }
    }
}

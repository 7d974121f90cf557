/*
 * Caches stream items for fetchers identified by an integer hash, using three tables: stream_data
 * holds each item once by uuid, data_key links a uuid to a fetcher with its position, and
 * timestamp keeps one row per fetcher. Reads join keys to items in key order, so a fetcher sees an
 * item only through a key row. The transactional methods change keys first and then call
 * deleteOrphanStreamItems, which drops any item that no key still refers to. An item shared
 * between fetchers therefore survives until its last key goes.
 */
package com.quatador.doubleplay.data.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.quatador.doubleplay.data.store.entity.DataKeyEntity
import com.quatador.doubleplay.data.store.entity.StreamItemEntity
import com.quatador.doubleplay.data.store.entity.TimestampEntity

@Dao
interface CacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTimestamp(timestampEntity: TimestampEntity)

    /**
     * Rows whose deeplink_uuid is null or empty are skipped, so a TimestampEntity built with the
     * default empty itemUuid never appears here; the oldest latest value comes first.
     */
    @Query("select * from timestamp where  deeplink_uuid is not null and deeplink_uuid != \"\" order by latest asc")
    fun getDeeplinkTimestamps(): List<TimestampEntity>?

    @Query("select * from stream_data d, data_key k where k.fetcher = :fetcherHash and k.uuid = d.uuid order by k.item_order asc")
    fun getStreamItemsByFetcher(fetcherHash: Int): List<StreamItemEntity>?

    @Query("select * from stream_data where uuid = :uuid")
    fun getStreamItem(uuid: String): StreamItemEntity?

    @Query("SELECT COUNT(*) FROM data_key WHERE fetcher = :fetcherHash")
    fun countKeysByFetcher(fetcherHash: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStreamItems(streamItems: List<StreamItemEntity>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertKeys(keyEntities: List<DataKeyEntity>)

    @Transaction
    fun insertStreamItemsWithKeys(streamItems: List<StreamItemEntity>, keyEntities: List<DataKeyEntity>): List<Long> {
        insertKeys(keyEntities)
        return insertStreamItems(streamItems)
    }

    @Query("delete from data_key where fetcher = :fetcherHash and uuid in (:uuids)")
    fun deleteKeysByUuids(fetcherHash: Int, uuids: List<String>)

    @Query("delete from data_key where fetcher in (:fetcherHashes)")
    fun deleteKeysByFetchers(fetcherHashes: List<Int>): Int

    @Query("delete from timestamp where fetcher in (:fetcherHashes)")
    fun deleteTimestampsByFetchers(fetcherHashes: List<Int>): Int

    @Query("delete from data_key where fetcher = :fetcherHash")
    fun deleteKeysByFetcher(fetcherHash: Int)

    @Query("delete from timestamp where fetcher = :fetcherHash")
    fun deleteTimestampByFetcher(fetcherHash: Int)

    @Query("delete from stream_data where uuid not  in (select uuid from data_key)")
    fun deleteOrphanStreamItems()

    @Transaction
    fun updateKeys(fetcherHash: Int, removeOthers: Boolean, uuids: List<String>?) {

        // Example: a fetcher holding keys a, b and c and called with [c, a] deletes b, then
        // REPLACE rewrites c with order 0 and a with order 1, and the orphan pass removes item b
        // unless another fetcher keys it.
        if (removeOthers) {
            val removeKeys = getUuidsByFetcher(fetcherHash).minus(uuids.orEmpty())
            // The check keeps the delete from running with an empty IN list.
            if (removeKeys.isNotEmpty()) {
                deleteKeysByUuids(fetcherHash, removeKeys)
            }
        }

        // A null uuids list inserts nothing, and each key's order comes from its position in the
        // list.
        insertKeys(uuids.orEmpty().mapIndexed { index, s ->
            DataKeyEntity(
                uuid = s,
                fetcher = fetcherHash,
                itemOrder = index
            )
        })

        deleteOrphanStreamItems()
    }

    @Query("select * from timestamp where fetcher = :fetcherHash")
    fun getTimestampByFetcher(fetcherHash: Int): TimestampEntity?

    @Query("select uuid from data_key where fetcher = :fetcherHash")
    fun getUuidsByFetcher(fetcherHash: Int): List<String>

    @Transaction
    fun clearFetchers(fetcherHashes: List<Int>) {
        // Keys and timestamps for the given fetchers are deleted first so that the orphan pass
        // sees those keys gone.
        deleteKeysByFetchers(fetcherHashes)
        deleteTimestampsByFetchers(fetcherHashes)
        deleteOrphanStreamItems()
    }
}

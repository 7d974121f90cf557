/*
 * Runs the stream cache DAO of DPDatabase against an in-memory Room database, built fresh for each
 * test and closed after it. Items are saved with per-fetcher keys whose index gives their order,
 * and the tests check reading back by fetcher, dropping keys with updateKeys, purging items no key
 * refers to, and clearing fetchers along with their timestamps.
 */
package com.quatador.doubleplay.data.store

import androidx.room.Room
import com.quatador.doubleplay.data.store.entity.DataKeyEntity
import com.quatador.doubleplay.data.store.entity.StreamItemEntity
import com.quatador.doubleplay.data.store.entity.TimestampEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamDataDaoTest {

    /**
     * allowMainThreadQueries lets the tests call the DAO synchronously on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPDatabase::class.java)
            .allowMainThreadQueries().build()
    private val dao = db.contentDao()

    @After
    fun close() = db.close()

    /**
     * Saves each uuid as an item with a small JSON body of type type_ncp_item, plus a key tying it
     * to the fetcher at its index in uuids, so the argument order is the stored order.
     */
    private fun save(fetcher: Int, vararg uuids: String) {
        dao.insertStreamItemsWithKeys(uuids.map { StreamItemEntity(it, "{\"id\":\"$it\"}", "type_ncp_item") },
                uuids.mapIndexed { i, uuid -> DataKeyEntity(uuid, fetcher, i) })
    }

    @Test
    fun cachedItemsComeBackInTheFetchersOrder() {
        // Saved as c, a, b, so reading back in that order shows the key index decides the order,
        // not the uuid.
        save(7, "c", "a", "b")
        // Fetcher 8's item must not appear in fetcher 7's list.
        save(8, "z")

        assertEquals(listOf("c", "a", "b"), dao.getStreamItemsByFetcher(7)!!.map { it.uuid })
        assertEquals(3, dao.countKeysByFetcher(7))
    }

    @Test
    fun staleKeysAreDroppedAndItemsNoFetcherListsArePurged() {
        save(7, "a", "b", "c")
        save(8, "b")

        // With false and ids a and b, only those keys of fetcher 7 go; a loses its last key and
        // its item is deleted, while b keeps its key under 8.
        dao.updateKeys(7, false, listOf("a", "b"))

        assertEquals(listOf("c"), dao.getStreamItemsByFetcher(7)!!.map { it.uuid })
        // b is still listed by fetcher 8; a has no key left
        assertEquals("b", dao.getStreamItem("b")!!.uuid)
        assertNull(dao.getStreamItem("a"))
    }

    @Test
    fun withoutIdsEveryKeyOfTheFetcherGoesAndResetDropsItsTimestamp() {
        save(7, "a", "b")
        dao.insertTimestamp(TimestampEntity(7, 100L))

        // With true and null ids, every key of fetcher 7 goes along with its timestamp, and items
        // left without a key go too.
        dao.updateKeys(7, true, null)

        assertEquals(0, dao.countKeysByFetcher(7))
        assertNull(dao.getTimestampByFetcher(7))
        assertNull(dao.getStreamItem("a"))
    }

    @Test
    fun clearingAFetcherRemovesItsTimestampAndItems() {
        save(7, "a")
        dao.insertTimestamp(TimestampEntity(7, 100L, "deep"))
        dao.insertTimestamp(TimestampEntity(9, 50L, "older"))

        // The expected order puts fetcher 9, time 50, before fetcher 7, time 100.
        assertEquals(listOf(9, 7), dao.getDeeplinkTimestamps()!!.map { it.fetcher })
        dao.clearFetchers(listOf(7))

        assertNull(dao.getTimestampByFetcher(7))
        assertNull(dao.getStreamItem("a"))
        assertEquals(0, dao.countKeysByFetcher(7))
    }
}

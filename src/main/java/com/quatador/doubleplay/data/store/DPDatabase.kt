/*
 * Room database over the stream item, timestamp and data key tables, exposed through a single
 * CacheDao. Changing these entities requires raising version 10.
 */
package com.quatador.doubleplay.data.store

import androidx.room.Database
import androidx.room.RoomDatabase
import com.quatador.doubleplay.data.store.entity.DataKeyEntity
import com.quatador.doubleplay.data.store.entity.StreamItemEntity
import com.quatador.doubleplay.data.store.entity.TimestampEntity

@Database(entities = [StreamItemEntity::class, TimestampEntity::class, DataKeyEntity::class], version = 10, exportSchema = true)
abstract class DPDatabase : RoomDatabase() {
    abstract fun contentDao(): CacheDao
}

/*
 * One row per fetcher in timestamp, recording a latest value and an item uuid stored in the
 * deeplink_uuid column; every constructor argument has a default, so the class also has a
 * no-argument constructor on the JVM.
 */
package com.quatador.doubleplay.data.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "timestamp", primaryKeys = ["fetcher"])
class TimestampEntity @JvmOverloads constructor(
    @ColumnInfo(name = "fetcher") @JvmField var fetcher: Int = 0,
    @ColumnInfo(name = "latest") @JvmField var latest: Long = 0,
    @ColumnInfo(name = "deeplink_uuid") @JvmField var itemUuid: String = ""
) {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                (other is TimestampEntity && fetcher == other.fetcher && latest == other.latest && itemUuid == other.itemUuid)
    }

    override fun hashCode(): Int {
        var result = fetcher
        // Folds the 64-bit latest into 32 bits by xoring its high and low halves, the same result
        // as Long.hashCode.
        result = 31 * result + (latest xor latest.ushr(32)).toInt()
        result = 31 * result + itemUuid.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimestampEntity(fetcher=$fetcher, latestTimestamp=$latest, itemUuid=$itemUuid)"
    }
}

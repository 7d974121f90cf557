/*
 * Row of stream_data storing one item's content and type, keyed by uuid alone, so an item shared
 * between fetchers is stored once and a REPLACE insert with the same uuid overwrites its content
 * and type.
 */
package com.quatador.doubleplay.data.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stream_data")
class StreamItemEntity(@ColumnInfo(name = "uuid") @PrimaryKey @JvmField var uuid: String,
                       @ColumnInfo(name = "content") @JvmField var content: String,
                       @ColumnInfo(name = "itemType") @JvmField var itemType: String) {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                (other is StreamItemEntity && uuid == other.uuid && content == other.content && itemType == other.itemType)
    }

    /**
     * Combines the three fields with the usual multiply-by-31 step, over the same fields that
     * equals compares.
     */
    override fun hashCode(): Int {

        var result = uuid.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + itemType.hashCode()
        return result
    }

    override fun toString(): String {
        return "StreamItemEntity(uuid=$uuid, content=$content, itemType=$itemType)"
    }
}

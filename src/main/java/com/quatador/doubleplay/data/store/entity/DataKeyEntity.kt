/*
 * Row of data_key tying an item uuid to one fetcher and its position in that fetcher's list; the
 * composite key lets the same uuid appear under several fetchers, and a REPLACE insert on that
 * pair rewrites item_order.
 */
package com.quatador.doubleplay.data.store.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "data_key", primaryKeys = [
        "uuid",
        "fetcher"
    ]
)
class DataKeyEntity(
    @ColumnInfo(name = "uuid") @JvmField var uuid: String,
    @ColumnInfo(name = "fetcher") @JvmField var fetcher: Int,
    @ColumnInfo(name = "item_order") @JvmField var itemOrder: Int
) {

    /**
     * Equality also compares itemOrder, which is outside the primary key.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
                (other is DataKeyEntity && uuid == other.uuid && fetcher == other.fetcher && itemOrder == other.itemOrder)
    }

    override fun hashCode(): Int {

        var result = uuid.hashCode()
        result = 31 * result + fetcher
        result = 31 * result + itemOrder
        return result
    }

    override fun toString(): String {
        return "KeyEntity(uuid=$uuid, fetcher=$fetcher, itemOrder=$itemOrder)"
    }
}

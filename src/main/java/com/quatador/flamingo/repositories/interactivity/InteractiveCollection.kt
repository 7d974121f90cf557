/*
 * Parcelable holder for a group of interactions tied to one content UUID. writeToParcel emits the
 * scalar fields in a fixed order, then the list length, then each item through writeParcelable.
 * The creator reads them back in exactly that order, so both sides must change together. CREATOR
 * is the static field Android looks up when unparcelling this type.
 */
package com.quatador.flamingo.repositories.interactivity

import android.os.Parcel
import android.os.Parcelable

data class InteractiveCollection(
    val contentUuid: String,
    val id: String,
    val type: CollectionType,
    val updated: Long,
    val itemCount: Int,
    val items: List<Interaction>
) : Parcelable {
    enum class CollectionType {
        GENERAL, TRIVIA_ELIMINATION, TRIVIA_NON_ELIMINATION
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentUuid)
        dest.writeString(id)
        dest.writeString(type.name)
        dest.writeLong(updated)
        dest.writeInt(itemCount)
        // The actual list size is written separately from itemCount, and only this value decides
        // how many items the reader consumes.
        dest.writeInt(items.size)
        items.forEach {
            dest.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class InteractiveCollectionCreator : Parcelable.Creator<InteractiveCollection> {
        override fun createFromParcel(source: Parcel): InteractiveCollection {
            val contentUuid = source.readString()!!
            val id = source.readString()!!
            // valueOf throws IllegalArgumentException if the stored name matches no CollectionType
            // constant.
            val type = CollectionType.valueOf(source.readString()!!)
            val updated = source.readLong()
            val itemCount = source.readInt()
            var size = source.readInt()
            val list = ArrayList<Interaction?>(size)
            // Counts down from the written size, so a stored size of 3 reads exactly three
            // parcelables.
            while (size != 0) {
                // The collection class's loader is passed so the concrete Interaction classes
                // named in the parcel can be resolved.
                list.add(source.readParcelable<Interaction>(InteractiveCollection::class.java.classLoader))
                size--
            }
            // Entries are stored as read, including nulls
            @Suppress("UNCHECKED_CAST")
            return InteractiveCollection(contentUuid, id, type, updated, itemCount, list as List<Interaction>)
        }

        override fun newArray(size: Int): Array<InteractiveCollection?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractiveCollection> = InteractiveCollectionCreator()
    }
}

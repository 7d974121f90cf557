/*
 * Parcelable wrapper around an optional InteractiveCollection. A leading int flag records
 * presence: 1 followed by the collection's fields, or 0 alone. The creator reads the flag first
 * and only then delegates to InteractiveCollection.CREATOR, which consumes the remaining data.
 */
package com.quatador.flamingo.repositories.interactivity

import android.os.Parcel
import android.os.Parcelable

data class InteractiveMetadata(val interactiveCollection: InteractiveCollection?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (interactiveCollection != null) {
            dest.writeInt(1)
            // The collection is written inline without a class name, so the reader must already
            // know its type at this position.
            interactiveCollection.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class InteractiveMetadataCreator : Parcelable.Creator<InteractiveMetadata> {
        override fun createFromParcel(source: Parcel): InteractiveMetadata {
            return InteractiveMetadata(if (source.readInt() != 0) InteractiveCollection.CREATOR.createFromParcel(source) else null)
        }

        override fun newArray(size: Int): Array<InteractiveMetadata?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InteractiveMetadata> = InteractiveMetadataCreator()
    }
}

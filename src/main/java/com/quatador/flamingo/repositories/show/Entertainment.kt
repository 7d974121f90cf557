/*
 * Wraps optional interactive metadata so Android can pass it in a Parcel. writeToParcel writes a 1
 * or 0 presence flag before the metadata, and EntertainmentCreator reads that flag first, so both
 * sides must keep the same order. Equality and hashing depend only on the metadata.
 */
package com.quatador.flamingo.repositories.show

import android.os.Parcel
import android.os.Parcelable

import com.quatador.flamingo.repositories.interactivity.InteractiveMetadata

class Entertainment(
    val interactiveMetadata: InteractiveMetadata?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null metadata writes only the flag 0, and nothing follows it in the parcel.
        if (interactiveMetadata != null) {
            parcel.writeInt(1)
            interactiveMetadata.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Entertainment) return false

        if (interactiveMetadata != other.interactiveMetadata) return false

        return true
    }

    override fun hashCode(): Int {
        return interactiveMetadata?.hashCode() ?: 0
    }


    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Entertainment(interactiveMetadata=$interactiveMetadata)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Entertainment> = EntertainmentCreator()
    }

    class EntertainmentCreator : Parcelable.Creator<Entertainment> {

        override fun createFromParcel(parcel: Parcel): Entertainment {
            val interactiveMetadata = if (parcel.readInt() != 0) InteractiveMetadata.CREATOR.createFromParcel(parcel) else null
            return Entertainment(interactiveMetadata)
        }

        override fun newArray(size: Int): Array<Entertainment?> {
            return arrayOfNulls(size)
        }
    }
}

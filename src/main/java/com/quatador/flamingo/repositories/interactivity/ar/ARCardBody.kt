/*
 * Parcelable body of an AR card, carrying an id and a card duration that ARCard adds to its marker
 * to compute endTime. The id string and the duration long are written and read in that order.
 */
package com.quatador.flamingo.repositories.interactivity.ar

import android.os.Parcel
import android.os.Parcelable

data class ARCardBody(
    val id: String,
    val cardDuration: Long
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(cardDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ARCardBodyCreator : Parcelable.Creator<ARCardBody> {
        override fun createFromParcel(source: Parcel): ARCardBody {
            return ARCardBody(
                source.readString()!!,
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<ARCardBody?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ARCardBody> = ARCardBodyCreator()
    }
}

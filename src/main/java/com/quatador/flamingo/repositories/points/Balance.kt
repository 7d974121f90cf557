/*
 * Point balance that can be passed between Android components as a Parcel.
 */
package com.quatador.flamingo.repositories.points

import android.os.Parcel
import android.os.Parcelable

data class Balance(
    val points: Int,
    private val startTime: String,
    val endTime: String,
    private val lifeTimePoints: Int
) : Parcelable {

    /**
     * Write order int, string, string, int must match the read order in createFromParcel, or
     * fields are read into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(points)
            writeString(startTime)
            writeString(endTime)
            writeInt(lifeTimePoints)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Balance> {
        override fun createFromParcel(parcel: Parcel): Balance {
            // The !! holds for parcels written above, since both strings are non-null.
            return Balance(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Balance?> {
            return arrayOfNulls(size)
        }
    }
}

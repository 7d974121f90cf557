/*
 * Parcelable entry that holds a stream name, a position and an optional enabled flag.
 */
package com.quatador.doubleplay.data.common

import android.os.Parcel
import android.os.Parcelable

class NCPStreamInStreamConfig(val streamName: String, val position: Int,
                                   val enabled : Boolean?) : Parcelable{

    /**
     * enabled travels as an int that is 1 only for true, so both null and false come back as
     * false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() == 1
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamName)
        parcel.writeInt(position)
        parcel.writeInt(if(enabled == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints only the name and the flag, for example top-true, and leaves out the position.
     */
    override fun toString(): String {
        return "$streamName-$enabled"
    }

    companion object CREATOR : Parcelable.Creator<NCPStreamInStreamConfig> {
        override fun createFromParcel(parcel: Parcel): NCPStreamInStreamConfig {
            return NCPStreamInStreamConfig(parcel)
        }

        override fun newArray(size: Int): Array<NCPStreamInStreamConfig?> {
            return arrayOfNulls(size)
        }
    }
}

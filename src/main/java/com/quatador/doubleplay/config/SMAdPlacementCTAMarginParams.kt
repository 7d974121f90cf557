/*
 * Carries four CTA margin values across Android Parcels. writeToParcel writes top, bottom, start
 * and end as ints, and the Parcel constructor reads them back in that same order. Changing one
 * order without the other would swap values. The only constructor reads from a Parcel, so every
 * instance starts from parcelled data.
 */
package com.quatador.doubleplay.config

import android.os.Parcel
import android.os.Parcelable

class SMAdPlacementCTAMarginParams : Parcelable {
    var marginTop = 0
    var marginBottom = 0
    var marginStart = 0
    var marginEnd = 0

    constructor(parcel: Parcel) {
        marginTop = parcel.readInt()
        marginBottom = parcel.readInt()
        marginStart = parcel.readInt()
        marginEnd = parcel.readInt()

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(marginTop)
        dest.writeInt(marginBottom)
        dest.writeInt(marginStart)
        dest.writeInt(marginEnd)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SMAdPlacementCTAMarginParams> = object : Parcelable.Creator<SMAdPlacementCTAMarginParams> {
            override fun createFromParcel(parcel: Parcel): SMAdPlacementCTAMarginParams {
                return SMAdPlacementCTAMarginParams(parcel)
            }

            override fun newArray(size: Int): Array<SMAdPlacementCTAMarginParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries ad placement settings, including a nested margin object, across Android Parcels. The
 * constructor is private, so instances are made only through CREATOR from a Parcel. writeToParcel
 * and the constructor must keep the same field order, which differs from the declaration order:
 * initialPosition, repeatInterval, maxAds, ctaEnabled, the margin params, then ctaOffset.
 */
package com.quatador.doubleplay.config

import android.os.Parcel
import android.os.Parcelable

class SMAdPlacementConfigWrapper : Parcelable {
    var initialPosition: Int = 0
    var repeatInterval: Int = 0
    var maxAds: Int = 0
    var ctaMarginParams: SMAdPlacementCTAMarginParams
    var ctaOffset: Int = 0
    var ctaEnabled: Boolean = false

    private constructor(parcel: Parcel) {
        initialPosition = parcel.readInt()
        repeatInterval = parcel.readInt()
        maxAds = parcel.readInt()
        // ctaEnabled travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        ctaEnabled = parcel.readByte().toInt() != 0
        // readValue needs the margin class's class loader to find its CREATOR. The cast assumes a
        // non-null margin object was written.
        ctaMarginParams = parcel.readValue(SMAdPlacementCTAMarginParams::class.java.classLoader) as SMAdPlacementCTAMarginParams
        ctaOffset = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(initialPosition)
        dest.writeInt(repeatInterval)
        dest.writeInt(maxAds)
        dest.writeByte((if (ctaEnabled) 1 else 0).toByte())
        dest.writeValue(ctaMarginParams)
        dest.writeInt(ctaOffset)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SMAdPlacementConfigWrapper> = object : Parcelable.Creator<SMAdPlacementConfigWrapper> {
            override fun createFromParcel(parcel: Parcel): SMAdPlacementConfigWrapper {
                return SMAdPlacementConfigWrapper(parcel)
            }

            override fun newArray(size: Int): Array<SMAdPlacementConfigWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}

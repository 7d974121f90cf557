/*
 * Describes the top overlays' close button, back button, points and title. It is Parcelable so
 * putNavOptions can store it in a fragment's arguments.
 */
package com.quatador.flamingo.navigation

import android.os.Parcel
import android.os.Parcelable

data class TopOverlaysOptions(
    val enableCloseButton: Boolean = false,
    val enableBackButton: Boolean = false,
    val enablePoints: Boolean = true,
    val title: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as 1 or 0 in the same order createFromParcel reads them, so
        // changing one order without the other mixes up the fields.
        parcel.writeInt(if (enableCloseButton) 1 else 0)
        parcel.writeInt(if (enableBackButton) 1 else 0)
        parcel.writeInt(if (enablePoints) 1 else 0)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopOverlaysOptions> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<TopOverlaysOptions> {
        override fun createFromParcel(`in`: Parcel): TopOverlaysOptions {
            // Reads the flags in write order; any non-zero int counts as true.
            return TopOverlaysOptions(`in`.readInt() != 0, `in`.readInt() != 0, `in`.readInt() != 0, `in`.readString())
        }

        override fun newArray(size: Int): Array<TopOverlaysOptions?> {
            return arrayOfNulls(size)
        }
    }
}

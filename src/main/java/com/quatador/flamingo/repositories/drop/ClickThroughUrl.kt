/*
 * Holds a link with its language, region and site, and flattens it to an Android Parcel. The
 * Parcel is read back by position, so writeToParcel and CREATOR.createFromParcel must handle the
 * four strings in the same order.
 */
package com.quatador.flamingo.repositories.drop

import android.os.Parcel
import android.os.Parcelable

data class ClickThroughUrl(
        val lang: String,
        val region: String,
        val site: String,
        val url: String) : Parcelable {
    /**
     * Fields go out in declaration order; changing this order without changing createFromParcel
     * would swap the values on the way back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(lang)
            writeString(region)
            writeString(site)
            writeString(url)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClickThroughUrl> {
        override fun createFromParcel(parcel: Parcel): ClickThroughUrl {
            return with(parcel) {
                ClickThroughUrl(
                        readString(),
                        readString(),
                        readString(),
                        readString())
            }
        }

        override fun newArray(size: Int): Array<ClickThroughUrl?> {
            return arrayOfNulls(size)
        }
    }

}

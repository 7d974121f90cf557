/*
 * Pairs each sort order with a string value, which toString returns, and parcels the constant by
 * its ordinal rather than by that string.
 */
package com.yahoo.canvass.stream.ui.view.enums

import android.os.Parcel
import android.os.Parcelable

enum class SortType(val value: String) : Parcelable {

    NEWEST(value = "createdAt"),
    OLDEST(value = "oldest"),
    POPULAR(value = "popular"),
    MOST_DISCUSSED(value = "mostdiscussed"),
    PREVIOUS(value = "createdAtDesc");

    /**
     * String templates and concatenation therefore produce the value, for example "createdAt" for
     * NEWEST, not the constant name.
     */
    override fun toString() = value

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SortType> {
            // The int is an index into values(), so the constant order must stay the same as when
            // the parcel was written.
            override fun createFromParcel(source: Parcel): SortType = SortType.values()[source.readInt()]
            override fun newArray(size: Int): Array<SortType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(ordinal)
    }
}

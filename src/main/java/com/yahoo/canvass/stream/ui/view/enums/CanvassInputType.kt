/*
 * Lists the kinds of comment input and makes them Parcelable by writing only the ordinal, which
 * CREATOR reads back as an index into values().
 */
package com.yahoo.canvass.stream.ui.view.enums

import android.os.Parcel
import android.os.Parcelable

enum class CanvassInputType: Parcelable {
    ALL,
    TEXT,
    GIF,
    LINK;

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CanvassInputType> {
            override fun createFromParcel(source: Parcel): CanvassInputType =
                CanvassInputType.values()[source.readInt()]
            override fun newArray(size: Int): Array<CanvassInputType?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Because only the ordinal is written, reordering or inserting constants makes an existing
        // parcel read back as a different constant.
        writeInt(ordinal)
    }

    override fun describeContents() = 0
}

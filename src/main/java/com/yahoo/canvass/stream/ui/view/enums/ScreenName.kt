/*
 * Names the screens a stream can appear on, parcelled as a single int ordinal that CREATOR turns
 * back into a constant through values().
 */
package com.yahoo.canvass.stream.ui.view.enums

import android.os.Parcel
import android.os.Parcelable

enum class ScreenName : Parcelable {

    COMMENTS, REPLIES, USER_HISTORY, TRENDING_TAG_COMMENTS, MESSAGE_BOARD, DEEPLINK, REPLY_DEEPLINK;

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScreenName> {
            override fun createFromParcel(source: Parcel): ScreenName =
                ScreenName.values()[source.readInt()]

            override fun newArray(size: Int): Array<ScreenName?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(ordinal)
    }
}

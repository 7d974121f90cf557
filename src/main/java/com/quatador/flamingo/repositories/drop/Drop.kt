/*
 * Models a drop with its optional images, watched flag and article link, and moves it through a
 * Parcel. Each optional Thumbnail is preceded by an int marker that tells the reader in CREATOR
 * whether a nested Thumbnail follows. The writer and the reader must step through the fields in
 * exactly the same order.
 */
package com.quatador.flamingo.repositories.drop

import android.os.Parcel
import android.os.Parcelable

import com.quatador.flamingo.repositories.Thumbnail

data class Drop(
        val id: String,
        val title: String,
        val thumbnail: Thumbnail?,
        val coverImage: Thumbnail?,
        val watched: Boolean,
        val articleUrl: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(title)
            // A marker of 1 means a Thumbnail payload follows and 0 means nothing follows;
            // createFromParcel reads this int before deciding whether to parse one.
            if (thumbnail != null) {
                writeInt(1)
                thumbnail.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }

            if (coverImage != null) {
                writeInt(1)
                coverImage.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            // The flag is stored as an int, so true is written as 1; on reading, any nonzero value
            // counts as true.
            writeInt(if (watched) 1 else 0)
            writeString(articleUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Drop> {
        override fun createFromParcel(parcel: Parcel): Drop {
            return with(parcel) {
                // Kotlin evaluates arguments left to right, so each readInt marker is consumed
                // just before its optional Thumbnail, matching the write order.
                Drop(
                        readString(),
                        readString(),
                        if (readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
                        if (readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
                        readInt() != 0,
                        readString())
            }
        }

        override fun newArray(size: Int): Array<Drop?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds a short id-and-title reference to a season and makes it parcelable for Android.
 * writeToParcel writes id then title, and SeasonInShowCreator reads them back in that same order.
 * Equality and hashing use both fields.
 */
package com.quatador.flamingo.repositories.show

import android.os.Parcel
import android.os.Parcelable

class SeasonInShow(
    val id: String,
    val title: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonInShow) return false

        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "SeasonInShow(id=$id, title=$title)"
    }

    /**
     * with(parcel) makes the block's value the return value; the last call, writeString, returns
     * Unit, which matches the override.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonInShow> = SeasonInShowCreator()
    }

    class SeasonInShowCreator : Parcelable.Creator<SeasonInShow> {

        /**
         * The order must mirror writeToParcel: id first, then title.
         */
        override fun createFromParcel(parcel: Parcel): SeasonInShow = with(parcel) {
            return SeasonInShow(
                id = readString(),
                title = readString()
            )
        }

        override fun newArray(size: Int): Array<SeasonInShow?> =
            arrayOfNulls(size)
    }
}

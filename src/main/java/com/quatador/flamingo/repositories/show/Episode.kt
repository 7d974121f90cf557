/*
 * Holds one episode and moves it through Android parcels. writeToParcel writes id, title,
 * description and duration, then a 1 or 0 flag followed by the body for each of the nullable
 * thumbnail and entertainment. EpisodeCreator reads them in exactly that order, so any field
 * change must be made on both sides. Equality and hashCode cover all six fields, including the
 * private description.
 */
package com.quatador.flamingo.repositories.show

import android.os.Parcel
import android.os.Parcelable

import com.quatador.flamingo.repositories.Thumbnail

class Episode(
    val id: String,
    val title: String,
    private val description: String,
    val duration: Int,
    val thumbnail: Thumbnail?,
    val entertainment: Entertainment?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(duration)
        // Presence flag: 1 means a Thumbnail body follows and 0 means none, and the reader makes
        // the same check.
        if (thumbnail != null) {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (entertainment != null) {
            parcel.writeInt(1)
            entertainment.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Episode) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (duration != other.duration) return false
        if (thumbnail != other.thumbnail) return false
        if (entertainment != other.entertainment) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31; a null thumbnail or entertainment
     * adds 0, so equal episodes hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + duration
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (entertainment?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Episode(id=$id, title=$title, description=$description, duration=$duration, thumbnail=$thumbnail, entertainment=$entertainment)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Episode> = EpisodeCreator()
    }

    class EpisodeCreator : Parcelable.Creator<Episode> {

        /**
         * Reads fields back in write order; each readInt before a nested object is its presence
         * flag, and a nonzero value selects parsing the object.
         */
        override fun createFromParcel(parcel: Parcel): Episode = with(parcel) {
            return Episode(
                id = readString(),
                title = readString(),
                description = readString(),
                duration = readInt(),
                thumbnail = if (readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
                entertainment = if (readInt() != 0) Entertainment.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)

    }

}

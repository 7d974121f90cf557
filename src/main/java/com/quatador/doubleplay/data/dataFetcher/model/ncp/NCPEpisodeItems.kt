/*
 * Parcelable Gson model of a page of episodes with a total count, parcelled as a typed list
 * followed by a nullable integer.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NCPEpisodeItems(
    @SerializedName("episodeItems")
    val episodeItems: List<NCPEpisode>?,
    @SerializedName("totalCount")
    val totalCount: Int?
) : Parcelable {
    /**
     * Follows the order of writeToParcel: the episode list comes first, then totalCount, which
     * readValue and the safe cast keep nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(NCPEpisode.CREATOR),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(episodeItems)
        // writeValue keeps a null totalCount separate from zero.
        parcel.writeValue(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPEpisodeItems> {
        override fun createFromParcel(parcel: Parcel): NCPEpisodeItems {
            return NCPEpisodeItems(parcel)
        }

        override fun newArray(size: Int): Array<NCPEpisodeItems?> {
            return arrayOfNulls(size)
        }
    }
}

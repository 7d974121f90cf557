/*
 * Parcelable Gson model of one episode. The Parcel constructor reads the fields back in exactly
 * the order writeToParcel writes them, so both must change together.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NCPEpisode(
    @SerializedName("contentType")
    val contentType: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("duration")
    val duration: Float?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("thumbnail")
    val thumbnail: List<NCPImageAsset>?,
    @SerializedName("title")
    val title: String?
) : Parcelable {
    /**
     * createTypedArrayList returns null when writeTypedList wrote a null list, so thumbnail stays
     * nullable across the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.createTypedArrayList(NCPImageAsset.CREATOR),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(description)
        // The nullable duration goes through writeValue so that a null is kept, matching readValue
        // in the Parcel constructor.
        parcel.writeValue(duration)
        parcel.writeString(id)
        // Each image is written with NCPImageAsset's own parcelling and is read back through its
        // CREATOR.
        parcel.writeTypedList(thumbnail)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPEpisode> {
        override fun createFromParcel(parcel: Parcel): NCPEpisode {
            return NCPEpisode(parcel)
        }

        override fun newArray(size: Int): Array<NCPEpisode?> {
            return arrayOfNulls(size)
        }
    }
}

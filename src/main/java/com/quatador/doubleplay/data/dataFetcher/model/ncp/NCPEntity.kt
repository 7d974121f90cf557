/*
 * Parcelable Gson model of a scored entity with its text and wiki id, parcelled field by field in
 * a fixed order.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NCPEntity(
    @SerializedName("score")
    val score: Float?,
    @SerializedName("text")
    val tet: String?,
    @SerializedName("wikiId")
    val wikiId: String?
) : Parcelable {
    /**
     * readValue returns either the null that was written or a boxed Float, and the safe cast turns
     * that back into the nullable score.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Uses writeValue rather than writeFloat because score may be null.
        parcel.writeValue(score)
        parcel.writeString(tet)
        parcel.writeString(wikiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPEntity> {
        override fun createFromParcel(parcel: Parcel): NCPEntity {
            return NCPEntity(parcel)
        }

        override fun newArray(size: Int): Array<NCPEntity?> {
            return arrayOfNulls(size)
        }
    }
}

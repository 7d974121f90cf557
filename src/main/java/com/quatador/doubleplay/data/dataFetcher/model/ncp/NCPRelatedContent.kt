/*
 * Holds the id of content related to an NCP item; the JSON key "id" is stored in the property
 * uuid.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A related content entry of an NCP item, by id.
 */
data class NCPRelatedContent(
        @SerializedName("id") val uuid: String?
) : Parcelable {
    /**
     * Reads the one string writeToParcel writes; a null id comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPRelatedContent> {
        override fun createFromParcel(parcel: Parcel): NCPRelatedContent = NCPRelatedContent(parcel)

        override fun newArray(size: Int): Array<NCPRelatedContent?> = arrayOfNulls(size)
    }
}

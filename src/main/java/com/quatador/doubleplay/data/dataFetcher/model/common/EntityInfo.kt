/*
 * Holds the term of an entity named in a stream item; Gson fills it, and it is passed between
 * components as a Parcelable.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An entity named in a stream item.
 */
data class EntityInfo(
        @SerializedName("term") val term: String?
) : Parcelable {
    /**
     * Reads the single string writeToParcel writes, so a null term round-trips as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(term)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EntityInfo> {
        override fun createFromParcel(parcel: Parcel): EntityInfo = EntityInfo(parcel)

        override fun newArray(size: Int): Array<EntityInfo?> = arrayOfNulls(size)
    }
}

/*
 * Carries one team id, read from the JSON key "teamid", and makes it Parcelable so it can be
 * passed in Intents or Bundles.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A data class to handle Sports Response
 */
data class NCPSports(
        @SerializedName(value = "teamid")
        val teamId: String?
): Parcelable {
    /**
     * Restores the one string that writeToParcel writes, so a null teamId is written and read back
     * as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(teamId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPSports> {
        override fun createFromParcel(parcel: Parcel): NCPSports {
            return NCPSports(parcel)
        }

        override fun newArray(size: Int): Array<NCPSports?> {
            return arrayOfNulls(size)
        }
    }

}

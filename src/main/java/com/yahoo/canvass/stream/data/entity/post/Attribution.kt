/*
 * Holds a name and a source string. Gson fills it from JSON, and it is passed between Android
 * components as a Parcelable.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class Attribution() : Parcelable {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("source")
    var source: String? = null

    /**
     * Reads fields in the same order that writeToParcel writes them, so swapping either side would
     * put name into source.
     */
    protected constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        source = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attribution> = object : Parcelable.Creator<Attribution> {
            // Either field may come back null, because writeString and readString carry null
            // values through.
            override fun createFromParcel(source: Parcel): Attribution {
                return Attribution(source)
            }

            override fun newArray(size: Int): Array<Attribution?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds one GIF result, a list of GifWrapper entries with a blog attribution and post URL, which
 * Gson fills from JSON and Android passes between components as a Parcelable. writeToParcel and
 * the parcel constructor move the three fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class Gif : Parcelable {

    @SerializedName("gifs")
    var gifs: List<GifWrapper>? = null

    @SerializedName("blogName")
    var attribution: String? = null

    @SerializedName("postUrl")
    var postUrl: String? = null

    protected constructor(parcel: Parcel) {
        // Parcel.readList adds into the list it is given, so a fresh list is needed first; a null
        // gifs list that was written reads back as this empty list.
        gifs = ArrayList()
        parcel.readList(gifs, GifWrapper::class.java.classLoader)
        attribution = parcel.readString()
        postUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(gifs)
        dest.writeString(attribution)
        dest.writeString(postUrl)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Gif> = object : Parcelable.Creator<Gif> {
            override fun createFromParcel(source: Parcel): Gif {
                return Gif(source)
            }

            override fun newArray(size: Int): Array<Gif?> {
                return arrayOfNulls<Gif>(size)
            }
        }
    }
}

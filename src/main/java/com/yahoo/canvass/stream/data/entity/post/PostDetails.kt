/*
 * One detail entry of a post, typed by a string such as LINK or IMAGE. Gson parses it, and it is
 * sent through Parcels. It nests an Attribution and a PostBodyImage, which are parcelled as
 * Parcelables themselves, so their own field orders apply inside this one. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

open class PostDetails() : Parcelable {

    @SerializedName("attribution")
    var attribution: Attribution? = null

    @SerializedName("canonicalUrl")
    var canonicalUrl: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: PostBodyImage? = null

    /**
     * PostType has source retention only, so nothing checks at runtime that type holds LINK or
     * IMAGE.
     */
    @PostType
    @SerializedName("type")
    var type: String? = null

    @SerializedName("url")
    var uri: String? = null

    @SerializedName("title")
    var title: String? = null

    protected constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        uri = parcel.readString()
        canonicalUrl = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        // readParcelable needs the class loader to find the CREATOR for the class name that
        // writeParcelable recorded. A null image written earlier reads back as null.
        image = parcel.readParcelable(PostBodyImage::class.java.classLoader)
        attribution = parcel.readParcelable(Attribution::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(uri)
        dest.writeString(canonicalUrl)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeParcelable(image, flags)
        dest.writeParcelable(attribution, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class PostType

    companion object {
        const val LINK = "LINK"
        const val IMAGE = "IMAGE"

        @JvmField
        val CREATOR: Parcelable.Creator<PostDetails> = object : Parcelable.Creator<PostDetails> {
            override fun createFromParcel(source: Parcel): PostDetails {
                return PostDetails(source)
            }

            override fun newArray(size: Int): Array<PostDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}

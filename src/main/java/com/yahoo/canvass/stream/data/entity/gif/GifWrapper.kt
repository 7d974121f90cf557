/*
 * Pairs a caption with an ImageMessageDetailsImage for a single GIF and carries both across
 * Android parcels. The only constructor reads from a Parcel, writeToParcel writes caption then
 * image in the order that constructor reads them back, and CREATOR calls it to rebuild instances.
 */
package com.yahoo.canvass.stream.data.entity.gif

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage

open class GifWrapper protected constructor(parcel: Parcel) : Parcelable {

    @SerializedName("caption")
    val caption: String?

    @SerializedName("image")
    val gifImages: ImageMessageDetailsImage?

    init {
        caption = parcel.readString()
        // The class loader lets readParcelable find the image class's creator; an image written as
        // null reads back as null.
        gifImages = parcel.readParcelable(ImageMessageDetailsImage::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(caption)
        // Passing flags on lets the nested image see the same write context as this object.
        dest.writeParcelable(gifImages, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GifWrapper> = object : Parcelable.Creator<GifWrapper> {
            override fun createFromParcel(source: Parcel): GifWrapper {
                return GifWrapper(source)
            }

            override fun newArray(size: Int): Array<GifWrapper?> {
                return arrayOfNulls<GifWrapper>(size)
            }
        }
    }
}

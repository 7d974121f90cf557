/*
 * Image metadata for a post body, parsed by Gson and carried between components as a Parcelable.
 * The parcel constructor and writeToParcel must visit fields in one shared order: url, height,
 * width, mimeType, the animated flag, then the resolution list.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution

open class PostBodyImage() : Parcelable {
    @SerializedName("animated")
    var isAnimated: Boolean = false

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("mimeType")
    var mimeType: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("width")
    var width: Int = 0

    /**
     * Defaults to an empty list, but it can be null after unparcelling if a null list was written.
     */
    @SerializedName("resolutions")
    var imageMessageResolutions: List<ImageMessageResolution>? = ArrayList()

    protected constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        height = parcel.readInt()
        width = parcel.readInt()
        mimeType = parcel.readString()
        // The boolean travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        isAnimated = parcel.readByte() != 0.toByte()
        imageMessageResolutions = parcel.createTypedArrayList(ImageMessageResolution.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeString(mimeType)
        dest.writeByte(if (isAnimated) 1 else 0)
        // Each resolution is written through its own Parcelable implementation and is read back
        // through ImageMessageResolution.CREATOR.
        dest.writeTypedList(imageMessageResolutions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostBodyImage> = object : Parcelable.Creator<PostBodyImage> {
            override fun createFromParcel(source: Parcel): PostBodyImage {
                return PostBodyImage(source)
            }

            override fun newArray(size: Int): Array<PostBodyImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds the namespace, context id and optional post image URL of a comment stream so it can be
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must keep the same field order (contextId, nameSpace, postImageUrl), and CREATOR
 * links the two.
 */
package com.quatador.doubleplay.data.canvass

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class CommentStreamMeta : Parcelable {

    var nameSpace: String
    var contextId: String
    var postImageUrl: String?

    constructor(nameSpace: String, contextId: String, postImageUrl: String?) {
        this.nameSpace = nameSpace
        this.contextId = contextId
        this.postImageUrl = postImageUrl
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contextId)
        dest.writeString(nameSpace)
        dest.writeString(postImageUrl)
    }

    private constructor(parcel: Parcel) {
        // The non-null assertion throws if the parcel holds null here; it matches writeToParcel,
        // which writes these two fields from non-null properties.
        contextId = parcel.readString()!!
        nameSpace = parcel.readString()!!
        postImageUrl = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentStreamMeta> =
            object : Parcelable.Creator<CommentStreamMeta> {
                override fun createFromParcel(parcel: Parcel): CommentStreamMeta = CommentStreamMeta(parcel)
                override fun newArray(size: Int): Array<CommentStreamMeta?> = arrayOfNulls(size)
            }
    }
}

package com.quatador.doubleplay.article.fragment.delegate

import android.os.Parcel
import android.os.Parcelable

/**
 * Meant to help define all the info required to setup a custom override of DP Article view component.
 *
 * @param viewPartType - @NonNull - string indicating the view type this does
 * @param layoutId - @LayoutRes - android layout id of an android view layout that contains the view for the new override implementation
 */
class ArticleViewCustomLayoutDescriptor(val viewPartType: String, val layoutId: Int) :
        Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them, string then int; a null string becomes
     * "" so viewPartType is never null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt()) {
    }

    /**
     * Field order must match the Parcel constructor; reordering either side swaps the values on
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(viewPartType)
        parcel.writeInt(layoutId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArticleViewCustomLayoutDescriptor> {
        override fun createFromParcel(parcel: Parcel): ArticleViewCustomLayoutDescriptor {
            return ArticleViewCustomLayoutDescriptor(parcel)
        }

        override fun newArray(size: Int): Array<ArticleViewCustomLayoutDescriptor?> {
            return arrayOfNulls(size)
        }
    }
}

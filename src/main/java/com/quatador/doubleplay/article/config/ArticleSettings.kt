/*
 * Carries six display options across Android Parcel boundaries. writeToParcel writes a float, an
 * int and four booleans encoded as ints, and the nested Creator reads them back in that same
 * order. The companion exposes one Creator instance as the static CREATOR field that Parcelable
 * requires.
 */
package com.quatador.doubleplay.article.config

import android.os.Parcel
import android.os.Parcelable

data class ArticleSettings(
    var aspectRatio: Float = 1f,
    var autoPlay: Int = 0,
    var displayDebugInfo: Boolean = false,
    var commentingEnabled: Boolean = false,
    var floatingFooterEnabled: Boolean = true,
    var sponsoredMomentsAdEnabled: Boolean = false
) : Parcelable {

    // Explicit CREATOR object

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleSettings> = Creator()
    }

    // For Creator

    class Creator : Parcelable.Creator<ArticleSettings> {

        /**
         * Reads must follow the exact order of writeToParcel, because a Parcel has no field names;
         * swapping two lines would silently give one flag another flag's value. Any stored int
         * other than 1 reads back as false.
         */
        override fun createFromParcel(parcel: Parcel): ArticleSettings {
            return ArticleSettings(
                aspectRatio = parcel.readFloat(),
                autoPlay = parcel.readInt(),
                displayDebugInfo = parcel.readInt() == 1,
                commentingEnabled = parcel.readInt() == 1,
                floatingFooterEnabled = parcel.readInt() == 1,
                sponsoredMomentsAdEnabled = parcel.readInt() == 1
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ArticleSettings?>? {
            return arrayOfNulls(size)
        }
    }

    // For Parcelable

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // When parcel is null, nothing is written and no error is raised.
        parcel?.apply {
            writeFloat(aspectRatio)
            writeInt(autoPlay)
            // Each boolean is stored as 1 for true and 0 for false, matching the "== 1" checks in
            // createFromParcel.
            writeInt(if (displayDebugInfo) 1 else 0)
            writeInt(if (commentingEnabled) 1 else 0)
            writeInt(if (floatingFooterEnabled) 1 else 0)
            writeInt(if (sponsoredMomentsAdEnabled) 1 else 0)
        }
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}

/*
 * Groups the facts, quotes and tweets of a news item, each a nullable list, plus an optional
 * perspective, all filled by Gson. It is parcelled as three typed lists followed by one nested
 * Parcelable. The reading constructor and writeToParcel must keep that same order.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NCPNews(
        @SerializedName("facts") val facts: List<NCPFact>?,
        @SerializedName("quotes") val quotes: List<NCPQuote>?,
        @SerializedName("tweets") val tweets: List<NCPTweet>?,
        @SerializedName("perspective") val perspective: NCPPerspective?


) : Parcelable {
    /**
     * createTypedArrayList returns null where writeTypedList wrote a null list, so null lists
     * survive the round trip. The perspective is restored using its own class loader.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(NCPFact),
            parcel.createTypedArrayList(NCPQuote),
            parcel.createTypedArrayList(NCPTweet),
            parcel.readParcelable(NCPPerspective::class.java.classLoader)) {
    }

    /**
     * Writes facts, quotes, tweets and then the perspective, the order the Parcel constructor
     * reads them; writeParcelable also handles a null perspective.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(facts)
        parcel.writeTypedList(quotes)
        parcel.writeTypedList(tweets)
        parcel.writeParcelable(perspective, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPNews> {
        override fun createFromParcel(parcel: Parcel): NCPNews {
            return NCPNews(parcel)
        }

        override fun newArray(size: Int): Array<NCPNews?> {
            return arrayOfNulls(size)
        }
    }

}

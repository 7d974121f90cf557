/*
 * Holds a season with its episodes and parcels it for Android. writeToParcel writes id, title and
 * the episode count, then each episode back to back. SeasonCreator reads the count and rebuilds
 * that many episodes through Episode.CREATOR. The count must come before the episodes because
 * nothing in the parcel marks where the list ends.
 */
package com.quatador.flamingo.repositories.show

import android.os.Parcel
import android.os.Parcelable

class Season(
    private val id: String,
    private val title: String,
    val episodes: List<Episode>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // The count tells the reader how many Episode records to consume; an empty list writes 0
        // and nothing after it.
        parcel.writeInt(episodes.size)
        episodes.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Season) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (episodes != other.episodes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + episodes.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Season(id=$id, title=$title, episodes=$episodes)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Season> = SeasonCreator()
    }

    class SeasonCreator : Parcelable.Creator<Season> {

        override fun createFromParcel(parcel: Parcel): Season = with(parcel) {
            return Season(
                id = readString(),
                title = readString(),
                episodes = readInt().let {
                    ArrayList<Episode>(it).apply {
                        // 1..it runs exactly count times, so a count of 3 reads three episodes and
                        // a count of 0 gives an empty range and an empty list.
                        for (i in 1..it) {
                            add(Episode.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Season?> = arrayOfNulls(size)

    }

}

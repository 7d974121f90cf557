/*
 * Pairs an episode with a flag saying whether it is playing now, and makes the pair Parcelable.
 * The writer and the creator must keep the same field order: the episode first, then the flag as
 * an int.
 */
package com.quatador.flamingo.show

import android.os.Parcel
import android.os.Parcelable
import com.quatador.flamingo.repositories.show.Episode

data class EpisodeListItem(
    val episode: Episode,
    val isPlayingNow: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(episode, flags)
        // The reader treats any nonzero value as true.
        writeInt(if (isPlayingNow) 1 else 0)
    }

    class EpisodeListItemCreator : Parcelable.Creator<EpisodeListItem> {
        override fun createFromParcel(input: Parcel): EpisodeListItem = with(input) {
            EpisodeListItem(
                episode = readParcelable<Episode>(EpisodeListItem::class.java.classLoader)!!,
                isPlayingNow = readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EpisodeListItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeListItem> = EpisodeListItemCreator()
    }
}

/*
 * Parcelable augmented-reality card implementing Interaction. Its time window starts at marker and
 * ends at marker plus the body's cardDuration. writeToParcel writes each field in constructor
 * order, enums as their names, then the nested ARCardBody inline. ARCardCreator reads the same
 * sequence and rebuilds the body through ARCardBody.CREATOR, so field order must stay aligned on
 * both sides.
 */
package com.quatador.flamingo.repositories.interactivity.ar

import android.os.Parcel
import android.os.Parcelable
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Question

data class ARCard(
    override val id: String,
    val published: Long,
    val expires: Long,
    override val type: Interaction.InteractionType,
    val state: String,
    val readOnly: Boolean,
    override val themeColor: Int,
    override val marker: Long,
    val resultFormat: Question.ResultFormat,
    val userSelectedOptionId: String?,
    val body: ARCardBody
) : Interaction {
    /**
     * Exposes the readOnly constructor flag under the interface's property name.
     */
    override val isReadOnly: Boolean
        get() = readOnly

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(published)
        dest.writeLong(expires)
        dest.writeString(type.name)
        dest.writeString(state)
        dest.writeInt(if (readOnly) 1 else 0)
        dest.writeInt(themeColor)
        dest.writeLong(marker)
        dest.writeString(resultFormat.name)
        // writeString accepts null, so an absent selection survives the round trip; the creator
        // reads it without !! and keeps it nullable.
        dest.writeString(userSelectedOptionId)
        // Written without a class header, so the creator calls ARCardBody.CREATOR directly at the
        // matching position.
        body.writeToParcel(dest, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override val startTime: Long
        get() = marker

    override val endTime: Long
        get() = marker + body.cardDuration

    class ARCardCreator : Parcelable.Creator<ARCard> {
        override fun createFromParcel(source: Parcel): ARCard {
            return ARCard(
                source.readString()!!,
                source.readLong(),
                source.readLong(),
                Interaction.InteractionType.valueOf(source.readString()!!),
                source.readString()!!,
                source.readInt() != 0,
                source.readInt(),
                source.readLong(),
                Question.ResultFormat.valueOf(source.readString()!!),
                source.readString(),
                ARCardBody.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<ARCard?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ARCard> = ARCardCreator()
    }
}

/*
 * Holds a mapped shop card interaction, and it can be written to and rebuilt from a Parcel.
 * writeToParcel and ShopCardCreator must use the same field order. The body is written last by
 * ShopCardBody's own writer and read back last by its CREATOR from the same Parcel.
 */
package com.quatador.flamingo.repositories.interactivity.shop

import android.os.Parcel
import android.os.Parcelable
import com.quatador.flamingo.repositories.interactivity.Interaction
import com.quatador.flamingo.repositories.interactivity.question.Question

data class ShopCard(
    override val id: String,
    private val published: Long,
    private val expires: Long,
    override val type: Interaction.InteractionType,
    private val state: String,
    val readOnly: Boolean,
    override val themeColor: Int,
    private val resultFormat: Question.ResultFormat,
    private val userSelectedOptionId: String?,
    override val marker: Long,
    val body: ShopCardBody
) : Interaction, Parcelable {
    override val isReadOnly get() = readOnly
    override val startTime: Long get() {
        // For ShopCard, startTime and marker are always the same.
        return marker
    }

    /**
     * Example: marker 5000 and cardDuration 3000 give an endTime of 8000.
     */
    override val endTime: Long get() {
        // For ShopCard, endTime is marker + duration
        return marker + body.cardDuration
    }

    override fun describeContents(): Int = 0

    /**
     * The enums are written by name and read back with valueOf, so renaming a constant breaks
     * older parcels, while reordering constants does not. readOnly is stored as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(published)
        parcel.writeLong(expires)
        parcel.writeString(type.name)
        parcel.writeString(state)
        parcel.writeInt(if (readOnly) 1 else 0)
        parcel.writeInt(themeColor)
        parcel.writeString(resultFormat.name)
        // This is the only nullable string. writeString and readString keep null, which is why the
        // reader reads it without !!.
        parcel.writeString(userSelectedOptionId)
        parcel.writeLong(marker)
        // The body's bytes follow marker directly in the same Parcel, so the creator has to read
        // it last.
        body.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopCard> = ShopCardCreator()
    }

    class ShopCardCreator : Parcelable.Creator<ShopCard> {
        /**
         * The reads mirror writeToParcel's order exactly, and any mismatch shifts every later
         * read. Each !! throws if a non-null string comes back null.
         */
        override fun createFromParcel(parcel: Parcel) = ShopCard(
            id = parcel.readString()!!,
            published = parcel.readLong(),
            expires = parcel.readLong(),
            type = Interaction.InteractionType.valueOf(parcel.readString()!!),
            state = parcel.readString()!!,
            readOnly = parcel.readInt() != 0,
            themeColor = parcel.readInt(),
            resultFormat = Question.ResultFormat.valueOf(parcel.readString()!!),
            userSelectedOptionId = parcel.readString(),
            marker = parcel.readLong(),
            body = ShopCardBody.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<ShopCard?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable answer option with display text, a correctness flag and a display order. Fields are
 * written and read back in the same fixed order, with the boolean encoded as an int.
 */
package com.quatador.flamingo.repositories.interactivity

import android.os.Parcel
import android.os.Parcelable

data class Option(
    val id: String,
    val displayText: String,
    val isCorrect: Boolean,
    val displayOrder: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayText)
        // True is written as 1 and false as 0; the creator treats any non-zero value as true.
        dest.writeInt(if (isCorrect) 1 else 0)
        dest.writeInt(displayOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    class OptionCreator : Parcelable.Creator<Option> {
        override fun createFromParcel(source: Parcel): Option {
            return Option(
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Option> = OptionCreator()
    }

}

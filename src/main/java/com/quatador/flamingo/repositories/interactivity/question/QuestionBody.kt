/*
 * Holds a question's display text, result text, their durations and its options, and flattens them
 * into a Parcel. The options are written as a count followed by each option's own data, and
 * QuestionBodyCreator reads everything back in the same order.
 */
package com.quatador.flamingo.repositories.interactivity.question

import android.os.Parcel
import android.os.Parcelable

import com.quatador.flamingo.repositories.interactivity.Option

data class QuestionBody(private val id: String,
                        val displayText: String,
                        val displayDuration: Long,
                        private val resultText: String,
                        val resultDuration: Long,
                        val options: List<Option>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(displayText)
        parcel.writeLong(displayDuration)
        parcel.writeString(resultText)
        parcel.writeLong(resultDuration)
        parcel.writeInt(options.size)
        options.forEach { opt -> opt.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<QuestionBody> = QuestionBodyCreator()
    }

    class QuestionBodyCreator : Parcelable.Creator<QuestionBody> {
        override fun createFromParcel(source: Parcel): QuestionBody {
            val id = source.readString()
            val text = source.readString()
            val displayDuration = source.readLong()
            // This string was written from resultText, so it becomes resultText in the
            // constructor.
            val fullText = source.readString()
            val resultDuration = source.readLong()

            // The count written before the options sizes the list and drives the loop: 3 iterates
            // 3, 2, 1 for three options, 0 gives an empty list, and a negative count makes the
            // ArrayList constructor throw IllegalArgumentException.
            val optionsSize = source.readInt()
            val options = ArrayList<Option>(optionsSize)
            for (i in optionsSize.downTo(1)) {
                options.add(Option.CREATOR.createFromParcel(source))
            }

            return QuestionBody(id, text, displayDuration, fullText, resultDuration, options)
        }

        override fun newArray(size: Int) = arrayOfNulls<QuestionBody>(size)
    }
}

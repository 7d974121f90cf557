/*
 * Represents a quiz question with the same fields as a poll and passes it between Android
 * components as a Parcelable. writeToParcel and QuizCreator walk the fields in one shared order,
 * with the nested QuestionBody last, so reordering either side breaks decoding of every later
 * field.
 */
package com.quatador.flamingo.repositories.interactivity.question

import android.os.Parcel
import android.os.Parcelable

import com.quatador.flamingo.repositories.interactivity.Interaction

data class Quiz(override val id: String,
                val published: Long,
                val expires: Long,
                override val type: Interaction.InteractionType,
                val state: String,
                private val readOnly: Boolean,
                override val themeColor: Int,
                override val resultFormat: Question.ResultFormat,
                override val marker: Long,
                override val userSelectedOptionId: String?,
                override val body: QuestionBody) : Question {
    override val isReadOnly get() = readOnly
    /**
     * Question timing starts at marker, and endTime adds the body's display and result durations,
     * e.g. 500 + 20 + 5 = 525.
     */
    override val startTime: Long
        get() = marker

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(published)
        parcel.writeLong(expires)
        parcel.writeString(type.name)
        parcel.writeString(state)
        // Booleans travel as an int, 1 for true and 0 for false.
        parcel.writeInt(if (readOnly) {
            1
        } else {
            0
        })
        parcel.writeInt(themeColor)
        parcel.writeString(resultFormat.name)
        parcel.writeLong(marker)
        parcel.writeString(userSelectedOptionId)
        // The body writes its fields and options after these, so it has to remain the final entry.
        body.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Quiz> = QuizCreator()
    }

    class QuizCreator : Parcelable.Creator<Quiz> {
        /**
         * Each read mirrors one write above; an enum name that no longer matches a constant makes
         * valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel) =
                Quiz(
                        id = source.readString(),
                        published = source.readLong(),
                        expires = source.readLong(),
                        type = Interaction.InteractionType.valueOf(source.readString()),
                        state = source.readString(),
                        readOnly = source.readInt() != 0,
                        themeColor = source.readInt(),
                        resultFormat = Question.ResultFormat.valueOf(source.readString()),
                        marker = source.readLong(),
                        userSelectedOptionId = source.readString(),
                        body = QuestionBody.CREATOR.createFromParcel(source))

        override fun newArray(size: Int) = arrayOfNulls<Quiz>(size)
    }
}

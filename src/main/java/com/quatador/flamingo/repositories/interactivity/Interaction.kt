/*
 * Parcelable contract shared by interactive items: identity, kind, read-only flag, theme colour
 * and a start-to-end time window.
 */
package com.quatador.flamingo.repositories.interactivity

import android.os.Parcelable

interface Interaction : Parcelable {

    val id: String

    val type: InteractionType

    val isReadOnly: Boolean

    val themeColor: Int

    val marker: Long
    val startTime: Long

    val endTime: Long

    enum class InteractionType {
        POLL, QUIZ, SHOP_CARD, AUGMENTED_REALITY
    }

}

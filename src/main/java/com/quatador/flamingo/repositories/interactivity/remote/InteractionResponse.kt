/*
 * Declares the fields shared by interaction payloads, which subclasses override with their
 * serialized values. Subclasses such as ARCardResponse narrow map to a specific Result type. A
 * companion helper converts theme color strings into Android color ints.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import android.graphics.Color
import com.quatador.flamingo.common.ResultMapper

abstract class InteractionResponse : ResultMapper<Any> {
    abstract val id: String?
    abstract val published: Long?
    abstract val expires: Long?
    abstract val type: String?
    abstract val state: String?
    abstract val readOnly: Boolean?
    abstract val themeColor: String?
    abstract val marker: Long?

    companion object {
        fun mapToThemeColor(themeColor: String?): Int {
            return try {
                // A null color returns 0 straight away. A value without "#", such as "FF0000", is
                // prefixed to "#FF0000" before Color.parseColor reads it.
                val cleanColor = when {
                    themeColor == null -> return 0
                    themeColor.startsWith("#") -> themeColor
                    else -> "#$themeColor"
                }
                Color.parseColor(cleanColor)
            } catch (e: IllegalArgumentException) {
                // Unparseable colors fall back to 0
                0
            }
        }
    }
}

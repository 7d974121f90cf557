/*
 * Holds the texts, colors, progress, border and clickability that one answer row is drawn from.
 */
package com.quatador.flamingo.interactivity.question

import androidx.annotation.ColorInt
import androidx.annotation.Dimension

/**
 * Value equality over all fields drives the diff's content check.
 */
data class Choice(
    val id: String,
    val titleText: String,
    @ColorInt val titleTextColor: Int,
    val resultsText: String,
    @ColorInt val resultsTextColor: Int,
    val progressPercent: Int,
    @ColorInt val progressColor: Int,
    @Dimension val strokeWidth: Int,
    @ColorInt val strokeColor: Int,
    val isClickEnabled: Boolean
)

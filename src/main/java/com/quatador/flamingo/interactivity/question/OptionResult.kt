/*
 * Carries one option's result count and percentage, keyed by a nullable option id.
 */
package com.quatador.flamingo.interactivity.question

data class OptionResult(
    val optionId: String?,
    val resultCount: Int,
    val percentage: Int
)

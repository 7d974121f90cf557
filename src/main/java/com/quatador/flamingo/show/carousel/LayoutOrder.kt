/*
 * Adapter position plus its offset from the carousel center, in item widths.
 */
package com.quatador.flamingo.show.carousel

internal data class LayoutOrder(
    var adapterPosition: Int = 0,
    var offsetFromTheCenter: Float = 0f
)

package com.quatador.doubleplay.card

/**
 * Render flags for one view type, passed to a delegate on bind.
 */
interface CardFlags {
    val isVisible: Boolean
    val isClickable: Boolean
    val isSelected: Boolean
}

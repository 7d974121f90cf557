package com.quatador.flamingo.show.carousel

/**
 * A data class that encapsulates all the needed changes for a carousel item during its
 * off-center transformation.
 */
data class ItemTransformation(
    val scaleX: Float,
    val scaleY: Float,
    val translationX: Float,
    val translationY: Float,
    val opacity: Float
)

package com.quatador.flamingo.navigation

/**
 * Gets a tag from a destination id.
 */
internal interface TagFactory {
    /**
     * Must return the same tag for an id each time, because fragments are looked up by it.
     */
    fun createTag(destinationId: Int): String
}

/*
 * Exposes an item as a label paired with a string value.
 */
package com.quatador.doubleplay.muxer.interfaces

interface Labeled {
    fun getLabel(): String
    fun getValue(): String
}

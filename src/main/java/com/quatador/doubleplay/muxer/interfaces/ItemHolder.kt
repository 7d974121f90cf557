/*
 * Holds one nullable Labeled item through a getter and setter.
 */
package com.quatador.doubleplay.muxer.interfaces

interface ItemHolder {
    fun getItem(): Labeled?

    fun setItem(item: Labeled?)
}

/*
 * Immutable integer rectangle given by its four edge coordinates.
 */
package com.quatador.flamingo.watch.screen

data class SpaceRect(val left: Int, val top:Int, val right: Int, val bottom: Int)

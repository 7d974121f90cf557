/*
 * Contract for anything that draws itself into a given rectangle on a Canvas.
 */
package com.quatador.flamingo.watch.screen

import android.graphics.Canvas

interface Mark {

    fun draw(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int)
}

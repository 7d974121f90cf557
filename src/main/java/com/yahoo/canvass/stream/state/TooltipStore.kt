/*
 * Contract for recording a tooltip showing and asking whether one happened.
 */
package com.yahoo.canvass.stream.state

interface TooltipStore {
    fun recordShown()
    fun wasShown(): Boolean
}

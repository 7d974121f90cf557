package com.yahoo.canvass.stream.ui.view.layout

/**
 * A data class used for providing multiple dimensions back to the caller during layout or measure
 */
data class CustomLayoutDimensions(var widthUsed: Int = 0, var heightUsed: Int = 0)

package com.yahoo.canvass.stream.ui.view.actions

import com.yahoo.canvass.stream.data.entity.gif.Gif

/**
 * The screen that lists GIFs; told which one the user tapped.
 */
interface GifListView {
    fun onGifSelected(gif: Gif)
}

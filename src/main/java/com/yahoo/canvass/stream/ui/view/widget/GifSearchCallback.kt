/*
 * Callback through which a GIF search delivers loaded GIFs or a string-resource error, both on the
 * UI thread.
 */
package com.yahoo.canvass.stream.ui.view.widget

import androidx.annotation.StringRes
import androidx.annotation.UiThread
import com.yahoo.canvass.stream.data.entity.gif.Gif

interface GifSearchCallback {
  @UiThread
  fun onGifsLoaded(loadNext: Boolean, gifs: List<Gif>)

  @UiThread
  fun showError(@StringRes resId: Int)
}

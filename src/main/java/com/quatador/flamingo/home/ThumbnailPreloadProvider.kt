/*
 * Tells Glide's list preloader which thumbnail URL to fetch for each list position and how to
 * request it, using the items list as the map from position to drop.
 */
package com.quatador.flamingo.home

import android.content.Context
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quatador.flamingo.drop.list.DropItem
import com.quatador.flamingo.drop.list.R
import com.quatador.flamingo.util.glide.GlideUtils

class ThumbnailPreloadProvider(
        private val context: Context,
        private val width: Int,
        private val height: Int
) : ListPreloader.PreloadModelProvider<String> {

  val items: MutableList<DropItem> = mutableListOf()

  override fun getPreloadRequestBuilder(url: String): RequestBuilder<*>? {
    return GlideUtils.with(this.context)
        .load(url)
        .placeholder(R.color.grey_300)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
  }

  override fun getPreloadItems(i: Int): List<String> {
    val urls: MutableList<String> = mutableListOf()
    // A position outside the list, or a drop with no thumbnail or no URL for this size, gives an
    // empty list, so nothing is preloaded for it.
    if (i in 0 until this.items.size) {
      this.items[i].drop.thumbnail?.getUrlForSize(width, height)?.let {
        urls.add(it)
      }
    }
    return urls
  }
}

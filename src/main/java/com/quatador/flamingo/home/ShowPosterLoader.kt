/*
 * Supplies Glide's list preloader with show cover image urls. setShows replaces the held feed
 * items, getPreloadItems maps a position to at most one url, and getPreloadRequestBuilder turns
 * each url into a Glide request with a grey placeholder that caches both original and transformed
 * images on disk.
 */
package com.quatador.flamingo.home

import android.content.Context
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quatador.flamingo.util.glide.GlideUtils

/**
 * Implementation of [ListPreloader.PreloadModelProvider] to return Show image urls
 * for a given position index.
 */
class ShowPosterLoader(private val context: Context) : ListPreloader.PreloadModelProvider<String> {
    private val shows = mutableListOf<FeedItem>()

    override fun getPreloadRequestBuilder(url: String): RequestBuilder<*> =
            GlideUtils.with(context)
                    .load(url)
                    .placeholder(R.color.grey_300)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

    override fun getPreloadItems(position: Int): List<String> {
        val urls = mutableListOf<String>()
        // A position outside the held list, e.g. 5 with three items, returns an empty list instead
        // of throwing.
        if (position in 0 until shows.size) {
            val feedItem = shows[position]
            if (feedItem is ShowFeedItem && feedItem.coverImageUrl != null) {
                urls.add(feedItem.coverImageUrl)
            }
        }
        return urls
    }

    fun setShows(showsList: List<FeedItem>) {
        shows.clear()
        shows.addAll(showsList)
    }
}

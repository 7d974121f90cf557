package com.quatador.doubleplay.article.widgets

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Hands the article's image views the Glide requests of their context.
 */
class ArticleImageLoader(private val context: Context) {

    fun requestManager(): RequestManager = Glide.with(context)
}

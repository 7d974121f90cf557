package com.quatador.doubleplay.article.interfaces

/**
 * Supplies a string key, or null when there is none.
 */
interface ArticleKeyProvider {
    fun getKey() : String?
}

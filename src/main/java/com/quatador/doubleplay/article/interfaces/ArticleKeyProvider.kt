package com.quatador.doubleplay.article.interfaces

/**
 * Supplies a string key. The return type is non-null, so implementors must always return one.
 */
interface ArticleKeyProvider {
    fun getKey() : String
}

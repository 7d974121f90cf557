/*
 * Exposes lists of article content as LiveData, observed per string key.
 */
package com.quatador.doubleplay.article.interfaces

import androidx.lifecycle.LiveData

interface ArticleContentRepository {

    fun observeArticles(key: String): LiveData<List<IArticleContent>>

}

package com.quatador.doubleplay.article.fragment.delegate

import com.quatador.doubleplay.article.interfaces.IArticleContent

/**
 *  class to represent generic view part in article view
 *  dataType - delegate key to find a delegate; view parts to share same delegate if they have
 *             same dataType
 */
class ArticleViewPartData(
    val dataType: String,
    val articleData: IArticleContent
)

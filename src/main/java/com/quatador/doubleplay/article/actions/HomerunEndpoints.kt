/*
 * Supplies the relative request path and query parameter key for converting a URL to an article.
 */
package com.quatador.doubleplay.article.actions

object HomerunEndpoints {

    fun getUrlToArticlePath() = "v2/homerun/url_to_article"
    fun getUrlParamKey() = "url"

}

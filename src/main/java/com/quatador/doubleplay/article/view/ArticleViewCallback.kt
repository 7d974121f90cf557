/*
 * Declares a single refresh() callback for implementers to supply.
 */
package com.quatador.doubleplay.article.view

interface ArticleViewCallback {
  fun refresh()
}

package com.quatador.doubleplay.article.view

/**
 * A child of the article's list that handles its own multi-finger moves (an embedded widget in
 * the web view part): ArticleRecycleView leaves such moves to it.
 */
interface InterceptExemptView

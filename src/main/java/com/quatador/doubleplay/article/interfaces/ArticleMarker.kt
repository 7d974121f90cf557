/*
 * Empty marker interface; it declares no members for implementers.
 */
package com.quatador.doubleplay.article.interfaces

interface ArticleMarker

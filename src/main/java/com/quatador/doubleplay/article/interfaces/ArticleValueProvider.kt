/*
 * Supplies a non-null value of any type through getValue.
 */
package com.quatador.doubleplay.article.interfaces

interface ArticleValueProvider {
    fun getValue() : Any
}

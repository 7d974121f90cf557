/*
 * Paging data: the optional next value and the page limit.
 */
package com.quatador.flamingo.repositories

data class PageInfo(
        val next: String?,
        val limit: Int)

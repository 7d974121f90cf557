/*
 * Pairs one page of items with its paging info.
 */
package com.quatador.flamingo.repositories

data class PaginableList<T>(
        val list: List<T>,
        val pageInfo: PageInfo) {

}

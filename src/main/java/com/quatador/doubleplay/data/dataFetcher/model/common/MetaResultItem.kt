package com.quatador.doubleplay.data.dataFetcher.model.common

/**
 * One metadata result entry. Its next string defaults to empty.
 */
data class MetaResultItem constructor(val next: String = "")

/*
 * Holds the parts of a request endpoint: base URL, path pieces, query and header maps, and a
 * count.
 */
package com.quatador.doubleplay.muxer.interfaces

data class StreamEndPoint(
    val baseUrl: String? = null,
    val queryMap: Map<String, String>? = null,
    val headerMap: Map<String, String>? = null,
    val path: String? = null,
    val morePath: String? = null,
    val count: Int)

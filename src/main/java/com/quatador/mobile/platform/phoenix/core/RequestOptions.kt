/*
 * Holds custom request headers and parameters, replacing a null map with an empty one.
 */
package com.quatador.mobile.platform.phoenix.core

class RequestOptions(private val customHeaders: Map<String, String?>?, private val customParams: Map<String, String?>?) {
    var headers = customHeaders ?: emptyMap()
    var params = customParams ?: emptyMap()
}

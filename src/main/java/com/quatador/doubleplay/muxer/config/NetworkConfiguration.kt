package com.quatador.doubleplay.muxer.config

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Pass in the Doubleplay service url and the custom interceptors (okHttp) used to make network calls
 *
 * @property defaultBaseUrl default url provided by the SDK publisher to the DoublePlay SDK endpoints
 * @property okHttpClient http client provided by the SDK consumer
 * @property interceptors application interceptor provided by the SDK consumer
 * @property networkInterceptors network interceptor provided by the SDK consumer
 */
class NetworkConfiguration(
    val defaultBaseUrl: String = "",
    val okHttpClient: OkHttpClient? = null,
    val interceptors: List<Interceptor>? = null,
    val networkInterceptors: List<Interceptor>? = null
) {
    /**
     * The client and interceptor lists are compared with their own equals, so configs match only
     * when they hold equal client and interceptor objects. Null members hash to 0.
     */
    override fun hashCode(): Int {
        var result = defaultBaseUrl.hashCode()
        result = result * 31 + okHttpClient.hashCode()
        result = result * 31 + interceptors.hashCode()
        result = result * 31 + networkInterceptors.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is NetworkConfiguration -> defaultBaseUrl == other.defaultBaseUrl &&
                okHttpClient == other.okHttpClient &&
                interceptors == other.interceptors &&
                networkInterceptors == other.networkInterceptors
        else -> false
    }

    override fun toString(): String = "NetworkConfiguration(defaultBaseUrl=$defaultBaseUrl," +
            " okHttpClient=$okHttpClient, " +
            "interceptors=$interceptors, " +
            "networkInterceptors=$networkInterceptors)"
}

/*
 * Appends the User-Agent given at construction to each request. Because addHeader adds alongside
 * any existing value, it does not replace one.
 */
package com.yahoo.canvass.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        return chain.proceed(originalRequest.newBuilder()
                .addHeader("User-Agent", userAgent)
                .build())
    }

}

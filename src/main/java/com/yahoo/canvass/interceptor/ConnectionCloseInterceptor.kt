/*
 * Appends a "Connection: close" header to each request before passing it down the OkHttp chain,
 * asking that the connection not be reused.
 */
package com.yahoo.canvass.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ConnectionCloseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        requestBuilder.addHeader("Connection", "close")
        return chain.proceed(requestBuilder.build())
    }

}

/*
 * Attaches the device and Android identifiers from the cookie provider's latest snapshot to each
 * request as headers.
 */
package com.quatador.flamingo.network.interceptors.request

import android.app.Application
import com.yahoo.cookie.provider.CookieProvider
import okhttp3.Interceptor
import okhttp3.Response

class DeviceIdInterceptor(private val application: Application, private val bCookieProvider: CookieProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()

        val deviceId = bCookieProvider.latestSnapshot.deviceId

        val androidId = bCookieProvider.latestSnapshot.androidId

        // Each header is added only when the request lacks it and the snapshot value is non-null
        // and not blank. Headers already set by the caller therefore win, and empty ids are never
        // sent.
        if (request.header("X-Yahoo-Device-Id") == null && !deviceId.isNullOrBlank()) {
            request = request.newBuilder().addHeader("X-Yahoo-Device-Id", deviceId).build()
        }

        if (request.header("X-Yahoo-Android-Id") == null && !androidId.isNullOrBlank()) {
            request = request.newBuilder().addHeader("X-Yahoo-Android-Id", androidId).build()
        }

        return chain.proceed(request)

    }
}

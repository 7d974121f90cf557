/*
 * Supplies an Accept-Language header from the application's primary locale when a request doesn't
 * set one itself.
 */
package com.quatador.flamingo.network.interceptors.request

import android.app.Application
import android.os.Build
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * an interceptor that adds locale headers where needed
 */
class LocaleInterceptor(private val application: Application) : Interceptor {

    /**
     * Read once when the interceptor is constructed. From API 24 the first entry of the locale
     * list is used; before that, the single configuration locale.
     */
    private val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        application.resources.configuration.locales[0]
    } else {
        application.resources.configuration.locale
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val builder = request.newBuilder()

        if (request.header("Accept-Language") == null) {
            // toLanguageTag gives the BCP 47 form, so a US English locale becomes en-US.
            builder.addHeader("Accept-Language", locale.toLanguageTag())
        }

        return chain.proceed(builder.build())

    }
}

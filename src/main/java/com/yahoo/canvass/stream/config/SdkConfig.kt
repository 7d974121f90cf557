/*
 * Holds the SDK setup values: set them on a Builder, then build() copies each one into an
 * SdkConfig whose fields can't be reassigned.
 */
package com.yahoo.canvass.stream.config

import android.content.Context
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.api.CookieProvider
import java.util.concurrent.Executor
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class SdkConfig private constructor(builder: Builder) {
    /**
     * Every field is nullable and build() checks none of them; CanvassSdkImpl dereferences context
     * with !!, so a missing context fails on construction.
     */
    @JvmField val context: Context?
    @JvmField val interceptors: List<Interceptor>?
    @JvmField val networkConfig: CookieProvider?
    @JvmField val baseUrl: String?
    @JvmField val apiKey: String?
    @JvmField val credentials: CanvassConfig?
    @JvmField val httpClient: OkHttpClient?
    @JvmField val executor: Executor?
    @JvmField val debugEnabled: Boolean?

    init {
        context = builder.context
        interceptors = builder.interceptors
        networkConfig = builder.networkConfig
        baseUrl = builder.baseUrl
        apiKey = builder.apiKey
        credentials = builder.credentials
        httpClient = builder.httpClient
        executor = builder.executor
        debugEnabled = builder.debugEnabled
    }

    class Builder {
        var context: Context? = null
        var interceptors: List<Interceptor>? = null
        var networkConfig: CookieProvider? = null
        var baseUrl: String? = null
        var apiKey: String? = null
        var credentials: CanvassConfig? = null
        var httpClient: OkHttpClient? = null
        var executor: Executor? = null
        var debugEnabled: Boolean? = null

        /**
         * Values are read once, so later Builder changes leave built configs alone, though objects
         * such as the interceptor list are shared, not copied.
         */
        fun build(): SdkConfig {
            return SdkConfig(this)
        }
    }
}

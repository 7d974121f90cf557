/*
 * Declares the SDK's public entry point, a single start call that takes an Activity and
 * CanvassParams, and a nested builder that turns its settings into an SdkConfig wrapped in
 * CanvassSdkImpl. Callers chain setContext and setCookieProvider, then call build. Build fills in
 * a default CanvassConfig, rejects a missing cookie provider, and copies every builder field onto
 * SdkConfig.Builder.
 */
package com.yahoo.canvass.api

import android.app.Activity
import android.content.Context
import com.yahoo.canvass.stream.config.CanvassSdkImpl
import com.yahoo.canvass.stream.config.SdkConfig
import com.yahoo.canvass.stream.params.CanvassParams
import java.util.concurrent.Executor
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Main interface for the Canvass SDK.
 */
interface CanvassSdk {
    /**
     * The entry point for Canvass SDK.
     *
     * @param context The [Activity] to start from.
     * @param params The [CanvassParams] to start with.
     */
    fun start(context: Activity, params: CanvassParams)

    /**
     * Create a new instance of [SdkBuilder] for creating a [CanvassSdk]
     */
    class SdkBuilder {
        private var context: Context? = null
        private var endpoint: String? = null
        private var interceptors: List<Interceptor>? = null
        private var cookieProvider: CookieProvider? = null
        private var region: String? = null
        private var config: CanvassConfig? = null
        private var httpClient: OkHttpClient? = null
        private var executor: Executor? = null
        private var loggingEnabled: Boolean? = null
        private var component: SdkConfig? = null

        fun setContext(context: Context) : SdkBuilder {
            this.context = context
            return this
        }

        fun setCookieProvider(cookieProvider: CookieProvider) : SdkBuilder {
            this.cookieProvider = cookieProvider
            return this
        }

        // Each call builds a new SdkConfig and a new CanvassSdkImpl. The default config is
        // assigned before the cookie provider check, so a build that throws still leaves config
        // set on this builder.
        fun build() : CanvassSdk {
            if (config == null) {
                config = CanvassConfig.ConfigBuilder().build()
            }

            if (cookieProvider == null) {
                throw IllegalArgumentException("CookieProvider cannot be null")
            }

            val builder = SdkConfig.Builder()
            builder.context = context
            // Builder fields map onto differently named SdkConfig properties: cookieProvider
            // becomes networkConfig, region becomes apiKey, config becomes credentials, and
            // loggingEnabled becomes debugEnabled.
            builder.networkConfig = cookieProvider
            builder.interceptors = interceptors
            builder.baseUrl = endpoint
            builder.apiKey = region
            builder.credentials = config
            builder.httpClient = httpClient
            builder.executor = executor
            builder.debugEnabled = loggingEnabled
            component = builder.build()
            return CanvassSdkImpl(component!!)
        }
    }
}

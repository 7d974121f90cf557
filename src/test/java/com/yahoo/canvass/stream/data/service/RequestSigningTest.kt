/*
 * Builds the SDK's signing consumer from a config that carries only an application context and
 * signs a plain request with it. The signed request must carry an OAuth-style Authorization
 * header.
 */
package com.yahoo.canvass.stream.data.service

import com.yahoo.canvass.stream.config.SdkConfig
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestSigningTest {

    @Test
    fun theSdkBuildersConfigWithoutKeysStillSignsRequests() {
        // Only the context is set, so the module has no consumer keys of its own.
        val config = SdkConfig.Builder().apply { context = RuntimeEnvironment.getApplication() }.build()
        val module = ApiClientFactory(config)
        // The factory gets its signing consumer from the module built from this config.
        val consumer = TelemetryInterceptorFactory(module).get()

        // `sign` returns a wrapper, and `unwrap` gives back the OkHttp request with the added
        // header.
        val signed = consumer.sign(Request.Builder().url("https://api.example/api/canvass/v1/config").build()).unwrap() as Request

        assertTrue(signed.header("Authorization")!!.startsWith("OAuth "))
    }
}

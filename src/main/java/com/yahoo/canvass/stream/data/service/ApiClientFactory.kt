/*
 * Builds the parts of a Retrofit client for CanvassApi from an SdkConfig. On construction it picks
 * the interceptor list and the base URL. Its static helpers create the API proxy and single OkHttp
 * interceptors. createApi takes an already built OkHttpClient and base URL, so the fields here
 * feed whatever builds that client.
 */
package com.yahoo.canvass.stream.data.service

import android.os.Build
import com.yahoo.canvass.interceptor.ConnectionCloseInterceptor
import com.yahoo.canvass.interceptor.UserAgentInterceptor
import com.yahoo.canvass.stream.config.SdkConfig
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer
import se.akerfeldt.okhttp.signpost.SigningInterceptor

class ApiClientFactory(@JvmField val config: SdkConfig) {
  @JvmField val context = config.context?.applicationContext

  /**
   * Starts empty. It is replaced by config.interceptors only when that list is non-null and holds
   * at least one entry.
   */
  @JvmField var interceptors:List<@JvmSuppressWildcards Interceptor> = emptyList()

  /**
   * MODERN_TLS is listed first and COMPATIBLE_TLS second. The list is mutable, so specs can be
   * added before a client is built.
   */
  @JvmField val connectionSpecs: MutableList<ConnectionSpec> = mutableListOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build(),
      ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS).build())

  @JvmField var baseUrl: HttpUrl? = null

  init {
    if (!config.interceptors.isNullOrEmpty()) {
      interceptors = config.interceptors
    }
    baseUrl = when {
      // "api" is the build flavor; only the mock flavor talks to a local server
      "api".equals("Mock", true) -> HttpUrl.parse("http://127.0.0.1:1337/")
      // A null debugEnabled counts as false and selects the production host.
      config.debugEnabled ?: false -> HttpUrl.parse("https://api-staging.example/")
      else -> HttpUrl.parse("https://api.example/")
    }
  }

  companion object {
    @JvmStatic fun createApi(baseUrl: HttpUrl, client: OkHttpClient): CanvassApi {
      return Retrofit.Builder()
          .client(client)
          .baseUrl(baseUrl)
          .addConverterFactory(ScalarsConverterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .build()
          .create(CanvassApi::class.java)
    }

    @JvmStatic fun createOAuthInterceptor(consumer: OkHttpOAuthConsumer): SigningInterceptor {
      return SigningInterceptor(consumer)
    }

    @JvmStatic fun createLoggingInterceptor(): HttpLoggingInterceptor {
      val logging = HttpLoggingInterceptor()
      // Headers and bodies carry cookies and tokens, so only request and response lines are logged
      logging.level = HttpLoggingInterceptor.Level.BASIC
      return logging
    }

    @JvmStatic fun createUserAgentProvider(): UserAgentInterceptor {
      // On API level 28, for example, the value is "Android 28".
      return UserAgentInterceptor("Android ${Build.VERSION.SDK_INT}")
    }

    @JvmStatic fun createDeviceInfoProvider(): ConnectionCloseInterceptor {
      return ConnectionCloseInterceptor()
    }
  }
}

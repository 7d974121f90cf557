/*
 * Builds Retrofit service implementations that convert with Gson over an OkHttp client the caller
 * supplies.
 */
package com.quatador.doubleplay.muxer.fetcher.generic

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ServiceFactory {
    companion object {
        /**
         * One pool for the clients configured with it, holding at most 6 idle connections for 15
         * seconds each.
         */
        @JvmStatic
        val connectionPool = ConnectionPool(
            6,  /* maxIdleConnections  */
            15L, /* keepAliveDuration  */
            TimeUnit.SECONDS
        )

        @JvmStatic
        fun <T> create(clazz: Class<T>, endPoint: String, httpClient: OkHttpClient): T {
            // A new Retrofit is built on every call. An endPoint whose path does not end in a
            // slash makes baseUrl throw.
            val retrofit = Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
            return retrofit.create(clazz)
        }
    }
}

package com.quatador.doubleplay.muxer.fetcher.generic

import android.os.Parcelable
import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Base for helpers used by the Muxer for remote data requests.
 *
 * Provides the HTTP client and Gson instance used by those requests.
 */
abstract class GenericHelper : Parcelable{

    /**
     * Subclasses supply the fetcher and the class that responses are parsed into.
     */
    abstract fun <T> createFetcher(): FetcherBatch<T>
    abstract fun <T> getResponseClass(): Class<T>

    companion object{

        // Builds a client with 120-second read and connect timeouts that draws connections from
        // ServiceFactory.connectionPool.
        fun createHttpClient(): OkHttpClient {
            return okhttp3.OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .connectionPool(ServiceFactory.connectionPool)
                .build()
        }

        fun createGson(): Gson {
            return Gson()
        }
    }
}

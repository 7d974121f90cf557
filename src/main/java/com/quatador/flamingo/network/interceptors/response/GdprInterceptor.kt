/*
 * Passes each response through unchanged while checking its body for a GDPR error. On a match it
 * sends a local in-process broadcast with action INTENT_ACTION_GDPR.
 */
package com.quatador.flamingo.network.interceptors.response

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quatador.flamingo.common.copyString as bodyToString
import com.quatador.flamingo.common.isGDPRError
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that sends a broadcast when GDPR problems are discovered in a response
 */
class GdprInterceptor(private val application: Application) : Interceptor {

    companion object {
        const val INTENT_ACTION_GDPR = "com.quatador.flamingo.gdpr"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Only successful responses and 403s are checked; other failures are returned without
        // reading the body.
        if (!response.isSuccessful && response.code() != 403) {
            return response
        }
        // A missing body is treated as an empty string.
        val responseString = response.body()?.bodyToString() ?: ""
        if (responseString.isGDPRError()) {
            val intent = Intent(INTENT_ACTION_GDPR)
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        }
        return response
    }

}

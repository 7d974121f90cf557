package com.yahoo.canvass.stream.data.service

import android.text.TextUtils
import com.yahoo.canvass.api.CookieProvider
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Interceptor meant to add a cookie to API requests, if available.
 *
 * @param cookieProvider the [CookieProvider] to get cookie values
 */
internal class CookieInterceptor(private val cookieProvider: CookieProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val cookieValue = StringBuilder()
        val urlPath = request.url().toString()
        val cookie:String? = cookieProvider.getCookie()
        // The profile of the current user can't be fetched without a cookie
        if(urlPath.contains("/api/canvass/v1/userprofile/me") && cookie.isNullOrBlank()) {
            // This 401 is built locally and never reaches the network.
            val response: Response = Response.Builder().code(401)
                .protocol(Protocol.HTTP_1_1).message("Unauthorized")
                .body(ResponseBody.create(null, "")).request(request).build()

            return response
        }
        // A null cookie leaves the builder empty.
        cookie?.let { cookieValue.append(it) }

        // Only an empty cookie is skipped. A whitespace-only value still becomes a header on other
        // paths.
        if (!TextUtils.isEmpty(cookieValue)) {
            // addHeader appends, so any Cookie header already on the request is kept.
            request = request.newBuilder().addHeader("Cookie", cookieValue.toString()).build()
        }

        return chain.proceed(request)
    }
}

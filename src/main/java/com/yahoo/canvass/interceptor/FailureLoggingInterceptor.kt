/*
 * Passes each request through unchanged and inspects the response afterwards. Any unsuccessful
 * result is reported as a "canvass_network_failure" analytics event.
 */
package com.yahoo.canvass.interceptor

import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassConfig
import okhttp3.Interceptor
import okhttp3.Response

class FailureLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // isSuccessful is false outside codes 200 to 299. For example, a 404 records the URL, the
        // code, the status message and the current canvassId and tags. The response is returned as
        // received either way.
        if (!response.isSuccessful) {
            val fail = HashMap<String, Any?>().apply {
                put("context", CanvassConfig.canvassId)
                put("tags", CanvassConfig.getTags())
                put("url", request.url())
                put("error_code", response.code())
                put("fail_reason", response.message())
            }
            Analytics.trackEvent("canvass_network_failure", false, com.quatador.mobile.analytics.AnalyticsConstants.EventTrigger.UNCATEGORIZED, fail)
        }

        return response
    }
}

/*
 * Adds the account's crumb as an X-CSRF-Token header, but only to requests that opt in with a
 * Crumb marker header.
 */
package com.quatador.flamingo.network.interceptors.request

import com.quatador.flamingo.network.addCrumb
import com.quatador.flamingo.network.removeCrumb
import com.quatador.flamingo.repositories.account.AccountRepository
import okhttp3.Interceptor
import okhttp3.Response

class CrumbInterceptor(private val accountRepository: Lazy<AccountRepository>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val account = accountRepository.value

        var request = chain.request()

        val headerCrumb: String? = request.header("Crumb")?.trim()
        // Matching is exact after trimming, so a value such as "Required" or an absent header
        // leaves the request untouched and skips fetching the crumb.
        if (headerCrumb == "required") {
            val crumb = account.getCrumb()
            request = request.newBuilder()
                    .removeCrumb()
                    .addCrumb(crumb)
                    .build()
        }

        return chain.proceed(request)
    }
}

/*
 * Stamps every outgoing request with the account's current cookie string, replacing any Cookie
 * header the request already carried.
 */
package com.quatador.flamingo.network.interceptors.request

import com.quatador.flamingo.network.addCookie
import com.quatador.flamingo.network.removeCookie
import com.quatador.flamingo.repositories.account.AccountRepository
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor(private val accountRepository: Lazy<AccountRepository>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The repository is resolved lazily on the first request, not when the interceptor is
        // built.
        val account = accountRepository.value

        val cookies = account.getCookies()
        val request = chain.request()
                .newBuilder()
                .removeCookie()
                .addCookie(cookies)
                .build()
        return chain.proceed(request)
    }
}

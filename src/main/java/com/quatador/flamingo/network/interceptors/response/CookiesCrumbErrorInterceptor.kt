/*
 * Inspects responses for signed-in users and, when the body reports a crumb or sign-in error,
 * refreshes the account's cookies and crumb and replays the request once. The refresh runs under a
 * lock on the interceptor's class, so calls across all instances refresh one at a time. If
 * refreshing fails, a handled exception is logged and a synthetic 418 JSON response replaces the
 * real one.
 */
package com.quatador.flamingo.network.interceptors.response

import androidx.annotation.VisibleForTesting
import com.quatador.flamingo.common.copyString as bodyToString
import com.quatador.flamingo.common.error.ValidationException
import com.quatador.flamingo.network.addCookie
import com.quatador.flamingo.network.addCrumb
import com.quatador.flamingo.network.removeCookie
import com.quatador.flamingo.network.removeCrumb
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import timber.log.Timber
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class CookiesCrumbErrorInterceptor(private val accountRepository: Lazy<AccountRepository>) : Interceptor {

    companion object {

        // errors in a response body that call for refreshing cookies and crumb
        private const val CRUMB_ERROR_REGEX = "INVALID_CRUMB|MISSING_CRUMB|USER_NOT_SIGNED_IN"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val account = accountRepository.value

        val request = chain.request()

        val response = chain.proceed(request)

        // Login state is read after the call completes, and signed-out sessions get the response
        // unchanged.
        val isLoggedIn = account.getLoginStatus().value is LoginState.LoggedIn
        Timber.d("AccountRepositoryImpl in error interceptor for ${request.url()}")
        if (!isLoggedIn) {
            return response
        }

        // Error bodies are scanned only for 403; other failures such as 500 pass through.
        if (!response.isSuccessful && response.code() != 403) {
            // return if it's neither successful nor a 403 error
            return response
        }

        val responseString = response.body()?.bodyToString() ?: ""

        // A body containing any of the listed codes anywhere, e.g. an error object with
        // MISSING_CRUMB, counts as a crumb error.
        val isCrumbError = Regex(CRUMB_ERROR_REGEX).containsMatchIn(responseString)

        if (isCrumbError) {
            // The original response is closed because either the synthetic or the retried response
            // takes its place.
            response.close()
            Timber.d("AccountRepositoryImpl  refresh Started")

            synchronized(CookiesCrumbErrorInterceptor::class.java) {
                val success = refreshTokens(2)
                if (!success) {
                    YCrashManager.logHandledException(ValidationException("Failed to get refresh cookies or crumbs"))
                    // The synthetic response is tied to the original request, so callers see
                    // status 418 with an error message in the JSON body instead of the crumb
                    // error.
                    return Response.Builder()
                            .code(418).protocol(Protocol.HTTP_2).message("ERROR").request(chain.request())
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{\"error\": \"User is not active anymore.\"}"))
                            .build()
                }


                val newCookies = account.getCookies()
                val newCrumb = account.getCrumb()
                Timber.d("AccountRepositoryImpl After refresh")

                val retryRequest = request.newBuilder()
                        .removeCookie()
                        .addCookie(newCookies)
                        .removeCrumb()
                        .addCrumb(newCrumb)
                        .build()

                // The retry goes through the rest of the chain once, and its result is returned as
                // is.
                return chain.proceed(retryRequest)
            }
        } else {
            return response
        }
    }

    /**
     * Attempts to refresh both cookies and crumbs [attempts] times.
     *
     * @return `true` if both cookies and crumbs could be fetched.
     */
    @VisibleForTesting
    private fun refreshTokens(attempts: Int): Boolean {
        val account = accountRepository.value

        // refresh cookies [attempts] times or until cookies can be refreshed.
        var cookiesRefreshed = false
        // The counter starts at 1 and the loop exits on success or when the counter reaches
        // attempts. With 2 attempts, a failed first try and a successful second try end with
        // cookiesRefreshed true.
        var i = 1

        while (true) {
            Timber.d("AccountRepositoryImpl Refresh cookies for $i")
            // runBlocking holds the calling network thread until the cookie refresh coroutine
            // finishes.
            cookiesRefreshed = runBlocking { account.refreshCookies() }
            if (cookiesRefreshed || i == attempts) {
                break
            }

            i++
        }

        // refresh crumbs only if cookies can be refreshed
        var crumbRefreshed = false

        if (cookiesRefreshed) {
            var i = 1
            while (true) {
                Timber.d("AccountRepositoryImpl Refresh crumb for $i")
                crumbRefreshed = account.refreshCrumb()
                if (crumbRefreshed || i == attempts) {
                    break
                }

                i++
            }
        }

        return cookiesRefreshed && crumbRefreshed
    }
}

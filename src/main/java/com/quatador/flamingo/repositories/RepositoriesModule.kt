/*
 * Koin module that provides a shared Telemetry instance and one OkHttpClient with request and
 * response interceptors. The interceptors are applied in the order they are added. The cookie,
 * crumb and error interceptors share a single lazy AccountRepository. TLS is set up for the host
 * of a fixed portal URL.
 */
package com.quatador.flamingo.repositories

import com.quatador.flamingo.network.interceptors.request.CookieInterceptor
import com.quatador.flamingo.network.interceptors.request.CrumbInterceptor
import com.quatador.flamingo.network.interceptors.request.DeviceIdInterceptor
import com.quatador.flamingo.network.interceptors.request.LocaleInterceptor
import com.quatador.flamingo.network.interceptors.response.CookiesCrumbErrorInterceptor
import com.quatador.flamingo.network.interceptors.response.GdprInterceptor
import com.quatador.flamingo.repositories.account.AccountRepository
import com.secure.ssl.config.SslSocketConfig
import com.yahoo.mobile.client.share.http.AppInfoInterceptor
import com.yahoo.mobile.client.share.http.HttpClients
import com.yahoo.mobile.client.share.http.RetryInterceptor
import com.yahoo.mobile.client.share.telemetry.Telemetry
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

object RepositoriesModule {

    private val module: Module = module {
        single<Telemetry> {
            Telemetry.getInstance()
        }

        single<OkHttpClient> {
            // The SSL socket factory and trust manager are looked up by this host; the !! throws
            // if the URL fails to parse.
            HttpUrl.parse("https://www.portal.example")!!.host().let { host ->
                val accountRepository = lazy { get<AccountRepository>() }
                // One lazy wrapper is passed to three interceptors, so AccountRepository is
                // resolved at most once, when the value is first read, and not when the module is
                // defined.
                HttpClients.newBuilder()
                    .addInterceptor(LocaleInterceptor(androidApplication()))
                    .addInterceptor(DeviceIdInterceptor(androidApplication(), get()))
                    .addInterceptor(CookieInterceptor(accountRepository))
                    .addInterceptor(CrumbInterceptor(accountRepository))
                    .addInterceptor(GdprInterceptor(androidApplication()))
                    .addInterceptor(CookiesCrumbErrorInterceptor(accountRepository))
                    .addInterceptor(AppInfoInterceptor("SampleApp", "2.6.4", 950))
                    .addInterceptor(RetryInterceptor.create(androidApplication(), 0))
                    .sslSocketFactory(SslSocketConfig.getInstance().getSocketFactory(host),
                        SslSocketConfig.getInstance().getTrustManager(host))
                    .build()
            }
        }
    }

    /**
     * Returns the same module instance on every call.
     */
    fun getModule(): Module {
        return module
    }

}

/*
 * Keeps one shared Canvass SDK instance, built by initialize from the configuration's ad config,
 * the application context and a cookie provider. CanvassLauncher reads canvass later to start
 * streams, so initialize must run first. Until then, or when the configuration has no ad config,
 * canvass stays null and launches do nothing.
 */
package com.quatador.doubleplay.canvass

import android.content.Context
import com.quatador.doubleplay.config.CanvassConfiguration
import com.quatador.doubleplay.muxer.interfaces.Keyed
import com.yahoo.canvass.api.CanvassSdk
import com.yahoo.canvass.api.CookieProvider
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity

internal class CanvassHolder private constructor() {

    companion object {
        private var authProvider: Keyed? = null
        var canvass: CanvassSdk? = null
            private set

        /**
         * Returns at once once an SDK exists, so later calls keep the first configuration and the
         * first provider.
         */
        fun initialize(context: Context, doublePlayCanvassParams: CanvassConfiguration, authProvider: Keyed?) {
            if (canvass != null) {
                return
            }
            CanvassHolder.authProvider = authProvider

            synchronized(CanvassHolder::class.java, {
                // A null canvassAdConfig leaves canvass null, so a later initialize call builds it
                // again.
                canvass = doublePlayCanvassParams.canvassAdConfig
                        ?.setContext(context.applicationContext)
                        // Hands the auth provider's value to the Canvass SDK, empty when there is none
                        ?.setCookieProvider(object : CookieProvider {
                            override fun getCookie(): String {
                                if (authProvider == null) {
                                    YCrashManager.logException(Exception("Auth Provider is NULL"), YCrashSeverity.ERROR)
                                }
                                return authProvider?.name ?: ""
                            }
                        })
                        ?.build()
            })
        }
    }
}

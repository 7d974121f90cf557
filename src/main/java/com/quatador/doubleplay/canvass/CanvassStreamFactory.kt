package com.quatador.doubleplay.canvass

import android.app.Activity
import com.quatador.doubleplay.config.CanvassConfiguration
import com.quatador.doubleplay.muxer.interfaces.Keyed
import com.yahoo.canvass.stream.params.a_2
import com.yahoo.canvass.stream.params.g_2
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity

internal object CanvassStreamFactory {

        fun buildStream(
                contextId: String,
                namespace: String,
                canReply: String?,
                params: CanvassConfiguration?,
                authProvider: Keyed?): a_2? {
            // Without configuration no stream is built, and the launcher opens nothing.
            if (params == null) return null
            val builder = a_2.a_3()
                .a(contextId)
                .b(namespace)

            // Reports a missing auth provider when Canvass calls back with an activity
            builder.D = object: g_2 {
                // This only logs; a missing provider does not stop the callback.
                override fun a(activity: Activity) {
                    if (authProvider == null) {
                        YCrashManager.logException(Exception("Auth Provider is NULL"), YCrashSeverity.ERROR)
                    }
                }
            }

            builder.n = params.inputTypes
            builder.q = params.allowVoting
            builder.y = params.sortType
            // canReply is applied only when comments are allowed; otherwise x and z keep the
            // builder's defaults.
            if (params.allowComments) {
                builder.x = true
                builder.z = canReply
            }

            return builder.a()
        }

    }

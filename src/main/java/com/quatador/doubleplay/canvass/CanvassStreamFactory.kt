/*
 * Builds the CanvassParams that start a Canvass stream for one context id and namespace. It copies
 * the input types, voting and sort settings from the configuration, and sets login state and reply
 * URL only when comments are allowed. When there is no configuration it returns null, and the
 * caller then opens nothing.
 */
package com.quatador.doubleplay.canvass

import android.app.Activity
import com.quatador.doubleplay.config.CanvassConfiguration
import com.quatador.doubleplay.muxer.interfaces.Keyed
import com.yahoo.canvass.stream.params.ActivityCallback
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity

internal object CanvassStreamFactory {

        fun buildStream(
                contextId: String,
                namespace: String,
                canReply: String?,
                params: CanvassConfiguration?,
                authProvider: Keyed?): CanvassParams? {
            // With no configuration there is no stream, and CanvassLauncher skips start on a null
            // result.
            if (params == null) return null
            val builder = CanvassParams.Builder()
                .contextId(contextId)
                .namespace(namespace)

            // Reports a missing auth provider when Canvass calls back with an activity
            builder.activityListener = object: ActivityCallback {
                override fun onActivity(activity: Activity) {
                    if (authProvider == null) {
                        YCrashManager.logException(Exception("Auth Provider is NULL"), YCrashSeverity.ERROR)
                    }
                }
            }

            builder.inputTypes = params.inputTypes
            // The allowVoting flag decides whether the stream is editable.
            builder.isEditable = params.allowVoting
            builder.sortType = params.sortType
            // canReply is applied only when comments are allowed; otherwise isLoggedIn and contextUrl keep the
            // builder's defaults.
            if (params.allowComments) {
                // Marks the user as logged in whenever comments are allowed, even with no auth
                // provider; a missing provider is only reported later, when Canvass calls
                // onActivity.
                builder.isLoggedIn = true
                builder.contextUrl = canReply
            }

            return builder.build()
        }

    }

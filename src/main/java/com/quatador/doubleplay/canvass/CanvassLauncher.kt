/*
 * Opens the Canvass stream for one content id by combining the global DoublePlay configuration
 * with the SDK kept in CanvassHolder.
 */
package com.quatador.doubleplay.canvass

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.article.actions.ActivityLauncher

internal object CanvassLauncher {
    fun openCanvass(context: Context, contextId: String, canReply: String?) {
        // Ends silently for an activity that is not alive or an empty id; a null stream or an SDK
        // that was never initialized also end it without a launch.
        if (!ActivityLauncher.isActivityAlive(context) || TextUtils.isEmpty(contextId)) {
            return
        }
        val canvassParams = CanvassStreamFactory.buildStream(contextId, "yahoo_content", canReply, DoublePlay.getConfig().canvassConfiguration, DoublePlay.getConfig().authProvider)
        if (canvassParams != null) {
            CanvassHolder.canvass?.start(context as Activity, canvassParams)
        }
    }

}

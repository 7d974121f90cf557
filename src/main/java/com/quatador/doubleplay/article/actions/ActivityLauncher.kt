/*
 * Wraps Activity launching and liveness checks: startActivitySafely turns any launch exception
 * into a logged handled crash report and a false result, and asActivity returns the context as an
 * Activity only while it is neither finishing nor destroyed.
 */
package com.quatador.doubleplay.article.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

internal object ActivityLauncher {

    fun startActivitySafely(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        val sdkErr = Exception("Unable to launch Activity", e)
        YCrashManager.logHandledException(sdkErr)
        false
    }

    fun isActivityAlive(context: Context?): Boolean = when (context) {
        is Activity -> !context.isFinishing && !context.isDestroyed
        else -> false
    }

    fun asActivity(context: Context?): Activity? = if (isActivityAlive(context)) {
        context as Activity
    } else {
        null
    }
}

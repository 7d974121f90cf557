package com.quatador.flamingo.common.analytics

/**
 * logScreen and logAction take names; error, warning and info take message text.
 */
interface ScreenLogger {


    fun onScreenShown()

    fun logScreen(name: String)


    fun logAction(name: String)

    fun logError(message: String)

    fun logWarning(message: String)

    fun logInfo(message: String)

}

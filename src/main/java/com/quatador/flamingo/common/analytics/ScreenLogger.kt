package com.quatador.flamingo.common.analytics

/**
 * Every call but logInfo takes the item id.
 */
interface ScreenLogger {


    fun onScreenShown(itemId: String)

    fun logScreen(name: String)


    fun logAction(name: String)

    fun logError(message: String)

    fun logWarning(message: String)

    fun logInfo()

}

package com.yahoo.canvass.stream.ui.view.fragment

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class FunctionRunnable(private val action: Function0<*>) : Runnable {
    /**
     * Adapts a Kotlin function to Runnable. Its return value is discarded.
     */
    override fun run() {
        action.invoke()
    }
}

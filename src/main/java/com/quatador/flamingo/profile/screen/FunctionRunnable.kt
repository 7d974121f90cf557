/*
 * Adapts a Kotlin lambda to Runnable and discards the lambda's return value.
 */
package com.quatador.flamingo.profile.screen

internal class FunctionRunnable(private val block: () -> Any) : Runnable {
    override fun run(): Unit = Unit.also { block.invoke() }
}

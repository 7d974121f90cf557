package com.quatador.doubleplay.muxer.stream

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Default Content process executor for sync / async processing
 *
 */
object StreamExecutor : Executor {
    /**
     * One fixed pool sized to the processor count is created when the object is first used. Every
     * caller shares it, and the shown code never shuts it down.
     */
    private val pool: Executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    /**
     * executes item in the thread pool
     *
     * @param runnable will execute the item in the thread pool
     *
     */
    override fun execute(runnable: Runnable?) {
        // When all threads are busy, tasks wait in the pool's queue.
        pool.execute(runnable)
    }
}

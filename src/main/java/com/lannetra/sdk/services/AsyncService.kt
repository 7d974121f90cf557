package com.lannetra.sdk.services

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Jobs run in GlobalScope, so they keep running until the returned function is called.
 */
class AsyncService {
    // Returns a function that cancels the launched job
    fun runAsync(runnable: () -> Unit) = GlobalScope.launch { runnable() }
            .let { job -> { job.cancel() } }
}

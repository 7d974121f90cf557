/*
 * Keeps one process-wide count that callers can raise by one and read; AtomicInteger keeps
 * increments from separate threads from being lost.
 */
package com.quatador.doubleplay.article.counter

import java.util.concurrent.atomic.AtomicInteger

object ArticleCounter {

    private var counter = AtomicInteger(0)

    fun getCount(): Int {
        return counter.get()
    }

    fun increment() {
        counter.incrementAndGet()
    }
}

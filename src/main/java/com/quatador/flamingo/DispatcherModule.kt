/*
 * Provides two coroutine dispatchers as singletons, distinguished only by name qualifiers, so
 * callers must request them with the matching named() value.
 */
package com.quatador.flamingo

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.asCoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module

val dispatcherModule = module {
    single<CoroutineDispatcher>(named("network")) { Dispatchers.IO }

    // Wraps a Handler on the main looper, so coroutines dispatched here run on the Android main
    // thread.
    single<CoroutineDispatcher>(named("maindispatcher")) { Handler(Looper.getMainLooper()).asCoroutineDispatcher("main") }
}

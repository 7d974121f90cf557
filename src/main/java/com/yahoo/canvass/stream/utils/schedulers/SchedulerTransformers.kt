/*
 * Supplies RxJava transformers that move a Single's or Observable's subscription onto a scheduler
 * and deliver its results on the Android main thread. setExecutor2 must run first with a non-null
 * Executor. It builds the transformers that subscribe in the background and observe on the main
 * thread, and the apply methods throw IllegalStateException while the stored executor is null. The
 * default transformer needs no setup and keeps both subscription and delivery on the main thread.
 * Each shared transformer is stored once with erased types and is cast to the caller's type on
 * every request.
 */
package com.yahoo.canvass.stream.utils.schedulers

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

object SchedulerTransformers {

    private val defaultSingleTransformer: SingleTransformer<*, *> =
        singleTransformerOf<Any>(AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread())
    private val defaultObservableTransformer: ObservableTransformer<*, *> =
        observableTransformerOf<Any>(AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread())

    /**
     * This field acts as the readiness flag for the two lateinit transformers below.
     */
    private var executor: Executor? = null
    private lateinit var SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE: SingleTransformer<*, *>
    private lateinit var SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE: ObservableTransformer<*, *>

    @JvmStatic
    fun setExecutor2(executor: Executor?) {
        SchedulerTransformers.executor = executor
        // A null executor clears the flag but leaves any earlier transformers in place, so the
        // apply methods throw until a non-null executor is set again.
        if (executor != null) {
            SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE =
                singleTransformerOf<Any>(Schedulers.from(executor), AndroidSchedulers.mainThread())
            SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE = observableTransformerOf<Any>(
                Schedulers.from(executor),
                AndroidSchedulers.mainThread()
            )
        }
    }

    @JvmStatic
    fun <T : Any> applySingleTransformer(): SingleTransformer<T, T> {
        if (executor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnAsyncObserveOnMainSingle()")
        }
        // The unchecked cast holds because the transformer only adds scheduling and never touches
        // the item type.
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_SINGLE as SingleTransformer<T, T>
    }

    @JvmStatic
    fun <T : Any> applyObservableTransformer(): ObservableTransformer<T, T> {
        if (executor == null) {
            throw IllegalStateException("Must call setExecutor(executor) before invoking applySchedulersSubscribeOnAsyncObserveOnMainObservable()")
        }
        return SCHEDULERS_TRANSFORMER_SUBSCRIBE_ASYNC_OBSERVE_MAIN_OBSERVABLE as ObservableTransformer<T, T>
    }

    @JvmStatic
    fun <T : Any> defaultObservableTransformer(): ObservableTransformer<T, T> {
        return defaultObservableTransformer as ObservableTransformer<T, T>
    }

    private fun <T : Any> singleTransformerOf(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler
    ): SingleTransformer<T, T> {
        return SingleTransformer { upstream ->
            upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
        }
    }

    private fun <T : Any> observableTransformerOf(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler
    ): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
        }
    }
}

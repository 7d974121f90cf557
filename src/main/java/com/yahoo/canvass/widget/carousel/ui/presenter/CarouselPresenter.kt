/*
 * Holds carousel presentation state and, when constructed, hands the given thread pool to
 * SchedulerTransformers so the async transformers are ready. Because that setting is global, each
 * new presenter replaces the executor used by every caller.
 */
package com.yahoo.canvass.widget.carousel.ui.presenter

import com.yahoo.canvass.stream.api.CanvassStreamApi
import com.yahoo.canvass.stream.utils.schedulers.SchedulerTransformers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.Executor

class CarouselPresenter(
    providedThreadPool: Executor
) {

    private val disposables: CompositeDisposable = CompositeDisposable()

    lateinit var dataSource: CanvassStreamApi

    init {
        SchedulerTransformers.setExecutor2(providedThreadPool)
    }
}

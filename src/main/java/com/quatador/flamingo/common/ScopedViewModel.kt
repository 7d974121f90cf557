/*
 * Gives subclasses a coroutine scope on the supplied dispatcher with a SupervisorJob, so one
 * failed child leaves its siblings running; onCleared cancels that job and with it every coroutine
 * in the scope.
 */
package com.quatador.flamingo.common

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class ScopedViewModel(
        private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {

    open val scope : CoroutineScope
        get() = _scope

    private val _scope : CoroutineScope
    private var job: Job = SupervisorJob()

    init {
        _scope = CoroutineScope(mainDispatcher + job)
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}

/*
 * Wraps one StreamController for the muxer and caches its items. It keeps per-handler cursors:
 * itemIndex is the last item taken and lastPickPosition is the stream position of the last pick,
 * each -1 when nothing has been picked.
 */
package com.quatador.doubleplay.muxer

import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.ResponseStatus
import com.quatador.doubleplay.muxer.interfaces.StreamConfig
import com.quatador.doubleplay.muxer.interfaces.StreamController
import java.util.UUID

open class SourceHandler(val fetcher: StreamController) {

    private var status: FetchStatus? = null
    val uuid: UUID = UUID.randomUUID()

    val config: StreamConfig = fetcher.config
    var items: List<Identifiable> = ArrayList()
    var itemIndex = -1
    var lastPickPosition = -1
    protected var state: ResponseStatus = ResponseStatus(true, 0, "")

    var isEnabled: Boolean = false

    var isBusy: Boolean = false

    fun setStatus(status: FetchStatus) {
        this.status = status
    }

    fun fetchItems(): List<Identifiable> {
        // A null fetcher list becomes empty, so items stays non-null.
        items = fetcher.items ?: emptyList()
        return items
    }

    open fun onStateChanged(state: ResponseStatus) {
        // The state argument is ignored; only the busy flag is set, and reset clears it.
        isBusy = true
    }

    fun reset() {
        isBusy = false
    }

}

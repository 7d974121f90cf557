package com.video.player.store.middleware

import android.os.Handler
import com.video.player.store.Store
import com.video.player.store.Action

/**
 * Runs every dispatch on the handler's thread, one after another in arrival order, so actions
 * dispatched from background work or from inside other middleware never overlap.
 */
class HandlerMiddleware(private val handler: Handler) : Store.Enhancer {

    override fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit = { action ->
        handler.post { next(action) }
    }
}

package com.video.player.store.middleware

import android.os.Handler
import android.os.Looper
import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Runs every dispatch on the handler's thread: at once when already there (so an action that a
 * middleware dispatches is reduced before the one that caused it finishes), otherwise posted in
 * arrival order, so actions from background work never overlap.
 */
class HandlerMiddleware(private val handler: Handler) : Store.Enhancer {

    override fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit = { action ->
        if (Looper.myLooper() == handler.looper) next(action) else handler.post { next(action) }
    }
}

package com.video.player.store.middleware

import android.util.Log
import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Logs each action before it is reduced, when enabled.
 */
class DebugMiddleware(private val enabled: Boolean) : Store.Enhancer {

    override fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit = { action ->
        if (enabled) Log.d("VRMSDK", "Action: $action")
        next(action)
    }
}

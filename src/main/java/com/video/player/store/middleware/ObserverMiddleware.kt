package com.video.player.store.middleware

import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Lets the rest of the chain run, then shows the action and the resulting state to each handler.
 */
class ObserverMiddleware(private vararg val handlers: CompositeMiddleware.ActionHandler) : Store.Enhancer {

    override fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit = { action ->
        next(action)
        handlers.forEach { it.handleAction(action, store.state) }
    }
}

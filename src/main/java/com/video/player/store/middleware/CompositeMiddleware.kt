package com.video.player.store.middleware

import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Reduces first, then hands the action and the new state to each middleware in order, with the
 * store's own dispatch.
 */
class CompositeMiddleware(private vararg val middlewares: Store.Middleware) : Store.Enhancer {

    override fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit = { action ->
        next(action)
        val state = store.state
        middlewares.forEach { it.intercept(action, state, store) }
    }

    /**
     * Observes actions with the state they produced; it cannot dispatch.
     */
    interface ActionHandler {
        fun handleAction(action: Action, state: Any)
    }
}

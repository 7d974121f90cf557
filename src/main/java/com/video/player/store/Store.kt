package com.video.player.store

/**
 * Holds one state and replaces it with reducer(state, action) on each dispatch. Middleware given
 * to applyMiddleware wraps the dispatch; without any, invoke reduces at once.
 */
class Store<S : Any>(private val reducer: (S, Action) -> S, initial: S) : (Action) -> Unit {

    @Volatile
    var state: S = initial
        private set

    internal var dispatcher: (Action) -> Unit = { reduceNow(it) }

    internal fun reduceNow(action: Action) {
        state = reducer(state, action)
    }

    override fun invoke(action: Action) = dispatcher(action)

    /**
     * Sees every action after it has been reduced, with the new state, and may dispatch more.
     */
    interface Middleware {
        fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit)
    }

    /**
     * Wraps the next dispatch step of a store, as applyMiddleware chains them.
     */
    interface Enhancer {
        fun wrap(store: Store<*>, next: (Action) -> Unit): (Action) -> Unit
    }
}

typealias StoreCreator<S> = ((S, Action) -> S, S) -> Store<S>

fun <S : Any> createStore(reducer: (S, Action) -> S, initial: S): Store<S> = Store(reducer, initial)

/**
 * The first enhancer is the outermost: it sees an action before the others do.
 */
fun <S : Any> applyMiddleware(vararg enhancers: Store.Enhancer): (StoreCreator<S>) -> StoreCreator<S> =
    { creator ->
        { reducer, initial ->
            creator(reducer, initial).also { store ->
                var dispatch: (Action) -> Unit = { store.reduceNow(it) }
                for (enhancer in enhancers.reversed()) {
                    dispatch = enhancer.wrap(store, dispatch)
                }
                store.dispatcher = dispatch
            }
        }
    }

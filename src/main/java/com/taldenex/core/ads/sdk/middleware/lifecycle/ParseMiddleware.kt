/*
 * Turns a Fetch action into a FetchEvent that carries the result of passing the state's vrm string
 * to the injected parse function.
 */
package com.taldenex.core.ads.sdk.middleware.lifecycle

import com.video.player.store.Action
import com.video.player.store.Store
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.response.VrmResponse

class ParseMiddleware(
    private val parse: (String) -> VrmResponse
) : Store.Middleware {

    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        state as AdState
        when (action) {
            is Action.Fetch -> if (state.response == VrmResponse.NoResult) {
                // Reached only while the state still holds NoResult, so a repeated Fetch after a
                // response is stored dispatches nothing.
                val response = parse(state.info.vrm)
                dispatch(Actions.FetchEvent(response))
            }
        }
    }
}

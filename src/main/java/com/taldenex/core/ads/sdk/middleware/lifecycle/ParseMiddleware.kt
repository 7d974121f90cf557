package com.taldenex.core.ads.sdk.middleware.lifecycle

import com.taldenex.core.redux.Action
import com.taldenex.core.redux.store.Store
import com.taldenex.core.ads.sdk.Actions
import com.taldenex.core.ads.sdk.model.AdState
import com.taldenex.core.ads.sdk.model.response.VrmResponse

class ParseMiddleware(
    private val parse: (String) -> VrmResponse
) : Store.Middleware {

    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        state as AdState
        when (action) {
            is Action.Fetch -> if (state.response == VrmResponse.NoResult) {
                val response = parse(state.info.vrm)
                dispatch(Actions.FetchEvent(response))
            }
        }
    }
}

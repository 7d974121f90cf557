package com.taldenex.core.ads.sdk.middleware.lifecycle

import android.util.Log
import com.video.player.ads.vast.model.AdState
import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Logs each action with the group being loaded, when the session runs in debug mode.
 */
class LoggerMiddleware : Store.Middleware {
    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        state as AdState
        if (state.adInfo.isDebug) Log.d("VRMSDK", "$action -> ${state.groupCursor}")
    }
}

/*
 * Schedules and cancels soft, hard and max-search timers on an Android Handler as ad actions pass
 * through, and dispatches a timeout action when a timer fires. A LoadedSource arms the soft and
 * hard timers, a FetchEvent arms the max-search timer, and an EmptySource or Stop clears all
 * three. Each timer is posted under its TimeoutKind, so arming a kind again replaces its pending
 * callback instead of adding a second one.
 */
package com.taldenex.core.ads.sdk.middleware.lifecycle

import android.os.Handler
import android.os.SystemClock
import com.video.player.store.Action
import com.video.player.store.Store
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.lannetra.sdk.services.TimeService

class TimeoutMiddleware(
    private val handler: Handler,
    private val time: TimeService
) : Store.Middleware {
    // Each kind doubles as the token its callback is posted under, so it can be cancelled.
    enum class TimeoutKind {
        SOFT, HARD, MAX_SEARCH
    }

    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        state as AdState
        // The delays are read from the state on every action, so each newly armed timer uses the
        // values current at that moment.
        val softTimeout = state.info.softTimeout
        val hardTimeout = state.info.hardTimeout
        val maxSearchTimeout = state.info.maxSearchTimeout
        when (action) {
            is Actions.LoadSource -> when (action.source) {
                is AdSource.EmptySource -> {
                    handler.removeCallbacksAndMessages(TimeoutKind.SOFT)
                    handler.removeCallbacksAndMessages(TimeoutKind.HARD)
                    handler.removeCallbacksAndMessages(TimeoutKind.MAX_SEARCH)
                }
                is AdSource.LoadedSource -> {
                    postDelayed(handler, TimeoutKind.SOFT, softTimeout) { dispatch(Actions.SoftTimeout)}
                    postDelayed(handler, TimeoutKind.HARD, hardTimeout) { dispatch(Actions.HardTimeout)}
                }
            }
            is Actions.FetchEvent -> postDelayed(handler, TimeoutKind.MAX_SEARCH, maxSearchTimeout) { dispatch(Actions.MaxSearchTimeout)}
            is Actions.Stop -> {
                handler.removeCallbacksAndMessages(TimeoutKind.SOFT)
                handler.removeCallbacksAndMessages(TimeoutKind.HARD)
                handler.removeCallbacksAndMessages(TimeoutKind.MAX_SEARCH)
            }
        }
    }

    private fun postDelayed(handler: Handler, token: Any, delay: Long, callback: () -> Unit) {
        // Clearing the token first keeps at most one pending callback per kind. The fire time is
        // uptime plus delay: at uptime 100000 with a delay of 5000, the callback runs at 105000 on
        // the uptime clock, which does not advance during deep sleep.
        handler.removeCallbacksAndMessages(token)
        handler.postAtTime(callback, token, SystemClock.uptimeMillis() + delay)
    }
}

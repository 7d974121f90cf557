package com.taldenex.core.ads.sdk.middleware.lifecycle

import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.response.VrmResponse
import com.video.player.store.Action
import com.video.player.store.Store

/**
 * Walks the session through the response: each slot in turn, and within a slot its ads (groups)
 * in order until one delivers. The last ad of a slot is loaded with canFallback, so AdReducer then
 * reports the slot's error itself. After the last slot the source goes back to EmptySource, which
 * ends the session.
 */
class SessionCursorMiddleware : Store.Middleware {

    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        state as AdState
        val source = state.groupCursor
        when (action) {
            is Actions.FetchEvent -> if (action.response is VrmResponse.AdDetailsSnapshot) {
                dispatch(next(state, slotPosition = 0))
            }
            is Actions.ResultAction -> if (source is AdSource.LoadedSource && action.slotId == source.slotId) {
                dispatch(next(state, slotPosition = state.slotsIds.indexOf(source.slotId) + 1))
            }
            is Actions.MediaErrorEvent -> if (source is AdSource.LoadedSource && !source.canFallback) {
                val items = state.groupById[source.groupId]?.adIds.orEmpty().map { state.itemById[it] }
                if (items.all { it is MediaSlot.VastError }) {
                    val adIds = state.slotById[source.slotId]?.adIds.orEmpty()
                    dispatch(load(source.slotId, adIds, adIds.indexOf(source.groupId) + 1))
                }
            }
        }
    }

    /**
     * Loads the first ad of the first slot from slotPosition on that has any; EmptySource when
     * none is left.
     */
    private fun next(state: AdState, slotPosition: Int): Action {
        for (slotId in state.slotsIds.drop(slotPosition)) {
            val adIds = state.slotById[slotId]?.adIds.orEmpty()
            if (adIds.isNotEmpty()) return load(slotId, adIds, 0)
        }
        return Actions.LoadSource(AdSource.EmptySource)
    }

    private fun load(slotId: Int, adIds: List<Int>, position: Int): Action =
        Actions.LoadSource(AdSource.LoadedSource(adIds[position], slotId, canFallback = position == adIds.lastIndex))
}

package com.quatador.ads.session.middleware

import com.adplayer.core.ads.state.Actions
import com.adplayer.core.ads.state.model.AdSource
import com.adplayer.core.ads.state.model.AdState
import com.adplayer.core.ads.state.model.MediaSlot
import com.adplayer.core.ads.state.model.SlotResult
import com.adplayer.core.ads.state.model.vrm.VrmResponse
import com.adplayer.core.redux.Action
import com.adplayer.core.redux.store.Store
import com.quatador.player.events.AdSession
import com.quatador.player.events.PlayerListener

class AdSessionMiddleware(adsSessionCallback: PlayerListener = AdSessionMiddleware.NoOpSessionCallback) : Store.Middleware {
    /**
     * Mutable so a listener can be swapped in after construction.
     */
    var callback: PlayerListener = adsSessionCallback
    override fun reduce(action: Action, state: Any, dispatch: (Action) -> Unit) {
        // Throws ClassCastException for any state that is not AdState, and smart-casts state for
        // the branches below.
        state as AdState
        val slotIds = state.slotIds
        val mediaSlots = state.mediaSlots
        when (action) {
            is Actions.FetchEvent -> {
                val fetchResponse = action.response
                when (fetchResponse) {
                    is VrmResponse.AdDetailsSnapshot -> {
                        // An empty slot list returns before onError, so a snapshot with no slots
                        // never reaches the callback.
                        if(slotIds.isEmpty()) return
                        // numberOfAds is the slot count from the state, not a count taken from the
                        // response.
                        callback.onError(slotIds.size, fetchResponse.vrmVersion)
                    }
                }
            }
            is Actions.AdSelected -> {
                val slotInfo = action.reference
                when(slotInfo){
                    is SlotResult.AdReference ->{
                        val slot = mediaSlots[slotInfo.slotId]
                        // A missing slotId gives null, which fails this check, so only a
                        // VastMediaFile slot opens a session.
                        if(slot is MediaSlot.VastMediaFile){
                            callback.onSession(
                                vrmAd = ActionDispatcher(
                                    dispatcher = dispatch, adId = action.adId,
                                    slot = slot)
                            )
                        }
                    }
                }
            }
            is Actions.LoadSource -> {
                val source = action.source
                if(source is AdSource.EmptySource){
                    callback.onStart()
                }
            }
        }
    }

    object NoOpSessionCallback : PlayerListener {
        override fun onError(numberOfAds: Int, vrmVersion: String) {}

        override fun onSession(vrmAd: AdSession) {}

        override fun onStart() {}
    }
}

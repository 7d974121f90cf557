/*
 * Reports ad lifecycle moments from actions passing through an ad state store to a replaceable
 * PlayerListener. A fetch snapshot reports the slot id count and version, a result that points at
 * a VAST media slot hands over a dispatcher for that session, and an empty source reports a start.
 * Intercept never calls dispatch itself and only passes it on inside ActionDispatcher.
 */
package com.quatador.ads.session.middleware

import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse
import com.video.player.store.Action
import com.video.player.store.Store
import com.quatador.player.events.AdSession
import com.quatador.player.events.PlayerListener

class AdSessionMiddleware(adsSessionCallback: PlayerListener = AdSessionMiddleware.NoOpSessionCallback) : Store.Middleware {
    /**
     * Each intercept reads the current value, so a swapped listener gets later actions.
     */
    var callback: PlayerListener = adsSessionCallback
    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        // Throws ClassCastException for any other state type; otherwise smart-casts state below.
        state as AdState
        val slotIds = state.slotIds
        val mediaSlots = state.mediaSlots
        when (action) {
            is Actions.FetchEvent -> {
                val fetchResponse = action.response
                when (fetchResponse) {
                    is VrmResponse.AdDetailsSnapshot -> {
                        // No error is reported without slot ids; three ids would report 3.
                        if(slotIds.isEmpty()) return
                        callback.onError(slotIds.size, fetchResponse.vrmVersion)
                    }
                }
            }
            is Actions.ResultAction -> {
                val slotInfo = action.reference
                when(slotInfo){
                    is SlotResult.AdReference ->{
                        // An unknown slotId gives null, which fails the type check, so nothing is
                        // reported.
                        val slot = mediaSlots[slotInfo.slotId]
                        if(slot is MediaSlot.VastMediaFile){
                            callback.onSession(
                                ActionDispatcher(
                                    dispatch = dispatch, sessionId = action.adId,
                                    item = slot)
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

    /**
     * Default listener that ignores every event.
     */
    object NoOpSessionCallback : PlayerListener {
        override fun onError(numberOfAds: Int, vrmVersion: String) {}

        override fun onSession(vrmAd: AdSession) {}

        override fun onStart() {}
    }
}

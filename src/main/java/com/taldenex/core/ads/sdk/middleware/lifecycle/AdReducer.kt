/*
 * Turns ad-loading actions for the currently loaded group into asynchronous VAST fetches and
 * follow-up actions. On LoadSource each slot of the group gets a background job that fetches or
 * parses its ad and keeps only mp4 media files. The job then either retries the slot's url through
 * registerFetch or dispatches the outcome through dispatchResult as a WrapperEvent, MediaEvent or
 * MediaErrorEvent. Those events come back through intercept, where wrapper chains are followed and
 * media results decide the group's ResultAction. All handlers share pendingActions, which holds
 * the runAsync handle for each slot and is invoked in full when a new load or the max search
 * timeout starts.
 */
package com.taldenex.core.ads.sdk.middleware.lifecycle

import com.video.player.store.Action
import com.video.player.store.Store
import com.video.player.ads.vast.Actions.ClickEvent
import com.video.player.ads.vast.Actions.FetchRequest
import com.video.player.ads.vast.Actions.HardTimeout
import com.video.player.ads.vast.Actions.LoadSource
import com.video.player.ads.vast.Actions.MaxSearchTimeout
import com.video.player.ads.vast.Actions.MediaErrorEvent
import com.video.player.ads.vast.Actions.MediaEvent
import com.video.player.ads.vast.Actions.ResultAction
import com.video.player.ads.vast.Actions.SoftTimeout
import com.video.player.ads.vast.Actions.WrapperEvent
import com.video.player.ads.vast.http.HttpException
import com.video.player.ads.vast.http.HttpService
import com.g.a.b.a.c.selectBestItem
import com.video.player.ads.vast.model.AdPolicy
import com.video.player.ads.vast.model.AdResult
import com.video.player.ads.vast.model.AdResult2
import com.video.player.ads.vast.model.AdSource
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.ErrorCode
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.SlotResult
import com.lannetra.sdk.services.AsyncService
import com.lannetra.sdk.services.TimeService
import com.g.vrm.reducer.updateValue

/**
 * A middleware whose only mutable state is pendingActions. parseVrmItem both parses id-based items
 * directly and is handed to httpService.fetch as its parser.
 */
class AdReducer(private val httpService: HttpService,
                private val timeService: TimeService,
                val asyncService: AsyncService,
                val parseVrmItem: (String) -> AdResult2) : Store.Middleware {
    /**
     * Maps a slot id to the function runAsync returned for that slot's latest job. It starts empty
     * and is replaced as a whole on each LoadSource that has slots.
     */
    private var pendingActions = emptyMap<Int, () -> Unit>()

    override fun intercept(action: Action, state: Any, dispatch: (Action) -> Unit) {
        // The cast throws if the store state is not an AdState; after it, state is smart-cast for
        // the rest of the method.
        state as AdState
        val ids = state.ids
        val items = state.items
        val groups = state.groups
        val source = state.source
        // Every action is ignored unless a source is loaded, since finding the group's slots needs
        // its groupId.
        if (source is AdSource.LoadedSource) {
            val group = groups[source.groupId]
            // Pairs each ad id with its item in the group's order, which the firstOrNull lookups
            // below depend on. The !! throws if an id has no item, and a missing group gives an
            // empty list.
            val slots = group?.adIds?.map { Pair(it, items[it]!!) } ?: emptyList()
            when (action) {
                is LoadSource -> {
                    // Clear other (unnecessary) requests for the group
                    pendingActions.invokeAll()
                    if (slots.isEmpty()) {
                        // If group empty, report empty result
                        dispatch(ResultAction(source.slotId, SlotResult.EmptySlotResult))
                    } else {
                        // pendingActions is replaced rather than merged, so only this load's jobs
                        // stay reachable. Each job reports back only through dispatch.
                        pendingActions = slots.map { (slotId, slot) ->
                            slotId to
                                    asyncService.runAsync {
                                        // Url sources are fetched over HTTP and id sources are
                                        // parsed locally with parseVrmItem; any other slot kind
                                        // becomes a NO_ADS error.
                                        val result = (if (slot is MediaSlot.ItemWithSource) {
                                            when (val source = slot.itemSource()) {
                                                is MediaSlot.ItemSource.ItemSourceUrl ->
                                                    fetchAd(source.url)
                                                is MediaSlot.ItemSource.ItemSourceId ->
                                                    parseVrmItem(source.id)
                                            }
                                        } else {
                                            // If missing fallback url
                                            AdResult2(AdResult.ErrorResult(ErrorCode.NO_ADS))
                                        }).selectBestItem().run {
                                            // Only inline results are filtered. For example, an
                                            // inline ad with one video/mp4 file and two video/webm
                                            // files keeps the single mp4, and one with no mp4 at
                                            // all becomes INCOMPATIBLE_MEDIA_FILE. Wrapper and
                                            // error results pass through unchanged.
                                            if (this is AdResult.InlineResult) {
                                                val inline = inlineAd
                                                val mediaFiles = inline.mediaFiles
                                                    .filter { it.mimeType == "video/mp4" }
                                                if (mediaFiles.isEmpty()) {
                                                    AdResult.ErrorResult(ErrorCode.INCOMPATIBLE_MEDIA_FILE)
                                                } else {
                                                    AdResult.InlineResult(inline.copy(mediaFiles = mediaFiles))
                                                }
                                            } else {
                                                this
                                            }
                                        }
                                        // The fallback url to try when the result is an error;
                                        // slot kinds other than the three listed have none.
                                        val url = when (slot) {
                                            is MediaSlot.ItemWithSource -> slot.url
                                            is MediaSlot.ItemWithWrappers -> slot.url
                                            is MediaSlot.ItemWithAds -> slot.wrapperUrl
                                            else -> null
                                        }
                                        // An error with a fallback url starts a second fetch
                                        // instead of being reported, so the failure reaches the
                                        // store only when no url exists.
                                        if (result is AdResult.ErrorResult && url != null) {
                                            registerFetch(slotId, source.slotId, url, dispatch)
                                        } else {
                                            dispatchResult(slotId, source.slotId, result, dispatch)
                                        }
                                    }
                        }.toMap()
                        // A ClickEvent for each slot is dispatched right after all jobs are
                        // scheduled, with one getNow call per slot.
                        slots.forEach { (slotId, _) ->
                            dispatch(ClickEvent(slotId, source.slotId, timeService.getNow()))
                        }
                    }
                }
                is SoftTimeout -> {
                    // Answers with the first slot in group order that already holds a
                    // VastMediaFile; if no slot does, nothing is dispatched.
                    slots.firstOrNull { it.second is MediaSlot.VastMediaFile }?.let { (slotId, _) ->
                        dispatch(ResultAction(source.slotId, SlotResult.AdReference(slotId)))
                    }
                }
                is HardTimeout -> {
                    // Report errors for all unresolved ad slots
                    slots.filter {
                        // Only slots still waiting on wrappers or ads are failed; slots that
                        // already have a media file or an error are left alone.
                        it.second is MediaSlot.ItemWithWrappers || it.second is MediaSlot.ItemWithAds
                    }.forEach { (slotId, _) ->
                        dispatch(MediaErrorEvent(slotId, source.slotId, ErrorCode.TIMEOUT, timeService.getNow()))
                    }
                }
                is MaxSearchTimeout -> {
                    // Clear other (unnecessary) requests for the group
                    pendingActions.invokeAll()
                    // Fails the current slot id and every id after it in ids with TIMEOUT. For
                    // example, ids [4, 7, 9] with slotId 7 dispatches results for 7 and 9. indexOf
                    // gives -1 for an unknown id, which the range check skips.
                    ids.indexOf(source.slotId).let { currPos ->
                        if (currPos in 0 until ids.size) {
                            for (i in currPos..(ids.size - 1)) {
                                dispatch(ResultAction(ids[i], SlotResult.ErrorSlotResult(ErrorCode.TIMEOUT)))
                            }
                        }
                    }
                    // Report errors for all unresolved ad slots
                    slots.filter {
                        it.second is MediaSlot.ItemWithWrappers || it.second is MediaSlot.ItemWithAds
                    }.forEach { (slotId, _) ->
                        dispatch(MediaErrorEvent(slotId, source.slotId, ErrorCode.TIMEOUT, timeService.getNow()))
                    }
                }
                is WrapperEvent -> items[action.slotId].run { this as? MediaSlot.ItemWithAds }?.let { slot ->
                    val wrapperUrl = slot.wrapperUrl
                    // Below settings.maxItems, the wrapper's own url is followed. With maxItems 5
                    // and 4 ads already collected one more hop is allowed; at 5 the chain stops.
                    if (slot.ads.size < state.settings.maxItems) {
                        // The new job is stored under the slot's key so that a later invokeAll
                        // reaches it.
                        pendingActions = pendingActions.updateValue(action.slotId) {
                            asyncService.runAsync {
                                val result = fetchAd(action.error.url).selectBestItem()
                                if (result is AdResult.ErrorResult && wrapperUrl != null) {
                                    registerFetch(action.slotId, action.groupId, wrapperUrl, dispatch)
                                } else {
                                    dispatchResult(action.slotId, action.groupId, result, dispatch)
                                }
                            }
                        }
                        // This ClickEvent reuses slot.loadTime rather than the current time.
                        dispatch(ClickEvent(action.slotId, action.groupId, slot.loadTime))
                    } else {
                        // Once the limit is reached, the slot's wrapperUrl is tried as a fallback;
                        // without one the slot fails with PARSING.
                        if (wrapperUrl != null) {
                            registerFetch(action.slotId, action.groupId, wrapperUrl, dispatch)
                        } else {
                            dispatch(MediaErrorEvent(action.slotId, action.groupId, ErrorCode.PARSING, timeService.getNow()))
                        }
                    }
                    Unit
                }
                is MediaEvent -> {
                    // Only a source result that is still EmptySlotResult is answered, so this
                    // handler acts only until a result is decided.
                    val result = state.results[source.slotId]
                    if (result is SlotResult.EmptySlotResult) {
                        when (state.policy) {
                            AdPolicy.SOFT -> {
                                // Video resolved and loading can be completed immediately
                                dispatch(ResultAction(source.slotId, SlotResult.AdReference(action.id)))
                            }
                            else -> {
                                // Only the video of the first slot that has not failed is accepted
                                slots.firstOrNull { it.second !is MediaSlot.VastError }?.let {
                                    // With ids [2, 5] where slot 2 is a VastError, a MediaEvent
                                    // for 5 is accepted and one for 2 is ignored.
                                    if (action.id == it.first) {
                                        dispatch(ResultAction(source.slotId, SlotResult.AdReference(it.first)))
                                    }
                                }
                            }
                        }
                    }
                }
                is MediaErrorEvent -> {
                    val result = state.results[source.slotId]
                    if (result is SlotResult.EmptySlotResult) {
                        // The first slot in group order that has not failed. If it is also the
                        // first slot with a media file, its ad is chosen now that the slots before
                        // it have failed.
                        val firstUnresolvedSlot = slots.firstOrNull { it.second !is MediaSlot.VastError }
                        if (slots.firstOrNull { it.second is MediaSlot.VastMediaFile }.let {
                            // Previous check made sure that there is a media file if pair exists
                                it != null && it.first == firstUnresolvedSlot?.first
                            }) {
                            // The check above can only pass when firstUnresolvedSlot is non-null,
                            // because it.first is a non-null Int.
                            dispatch(ResultAction(source.slotId, SlotResult.AdReference(firstUnresolvedSlot!!.first)))
                        }
                        // Only a source that allows fallback gets an error result, and only once
                        // every slot is a VastError. HARD policy reports TIMEOUT and any other
                        // policy reports NO_ADS.
                        if (source.canFallback) {
                            if (slots.allResolved()) {
                                val error = if (state.policy == AdPolicy.HARD) ErrorCode.TIMEOUT else ErrorCode.NO_ADS
                                dispatch(ResultAction(source.slotId, SlotResult.ErrorSlotResult(error)))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the slot's job with a single fetch of url whose outcome is dispatched as is, so an
     * error here is not retried. The FetchRequest tells the store which url is now loading.
     */
    private fun registerFetch(slotId: Int, groupId: Int, url: String, dispatch: (Action) -> Unit) {
        pendingActions = pendingActions.updateValue(slotId) {
            asyncService.runAsync {
                dispatchResult(slotId, groupId, fetchAd(url).selectBestItem(), dispatch)
            }
        }
        // Dispatch update that we started request for VAST Item with url
        dispatch(FetchRequest(slotId, groupId, MediaSlot.ItemSource.ItemSourceUrl(url)))
    }

    /**
     * Only HttpException becomes a FETCHING error result; any other exception from fetch or the
     * parser reaches the async job.
     */
    private fun fetchAd(url: String): AdResult2 {
        return try {
            httpService.fetch(url, parseVrmItem)
        } catch (e: HttpException) {
            AdResult2(AdResult.ErrorResult(ErrorCode.FETCHING))
        }
    }

    /**
     * Maps each AdResult kind to exactly one action and stamps media and error events with the
     * current time. The when has no else, so these three are all the kinds.
     */
    private fun dispatchResult(groupId: Int, slotId: Int, result: AdResult, dispatch: (Action) -> Unit) {
        dispatch(when (result) {
            is AdResult.WrapperResult -> WrapperEvent(groupId, slotId, result.error)
            is AdResult.InlineResult -> MediaEvent(groupId, slotId, timeService.getNow(), result.inlineAd)
            is AdResult.ErrorResult -> MediaErrorEvent(groupId, slotId, result.code, timeService.getNow())
        })
    }

    companion object {
        /**
         * Invokes every stored runAsync handle but leaves the map itself unchanged.
         */
        private fun Map<Int, () -> Unit>.invokeAll() {
            this.forEach { (_, f) -> f.invoke() }
        }

        /**
         * True when every slot is a VastError, and also true for an empty list.
         */
        private fun List<Pair<Int, MediaSlot>>.allResolved() = all { it.second is MediaSlot.VastError }
    }
}

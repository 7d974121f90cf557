/*
 * Builds and advances one media item per ad wrapper as an immutable map keyed by a running
 * position. A fetched AdDetailsSnapshot replaces the whole map with an ItemWithSource for each
 * wrapper. Later actions pick one entry by itemId through updateValue and move it from
 * ItemWithSource to ItemWithWrappers on a click, to ItemWithAds as wrappers arrive, and then to
 * VastMediaFile or VastError. A FetchRequest sends an entry back to ItemWithWrappers. An action
 * for a missing id, or for an entry in a stage its branch does not handle, leaves the map as it
 * was.
 */
package com.g.vrm.reducer

import com.video.player.store.Action
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.MediaSlot
import com.video.player.ads.vast.model.response.VrmResponse.AdDetailsSnapshot
import com.video.player.ads.vast.model.response.AdTrackingBlock.AdTrackingGroup.AdTrackingItem.VrmItemAd.VrmAdWrapper.VrmWrapperSource

object ItemReducer {
    /**
     * Returns a new map and never changes itemById in place; StateReducer calls it once for every
     * action it reduces.
     */
    fun reduceItems(itemById: Map<Int, MediaSlot>, action: Action): Map<Int, MediaSlot> {
        // One item per ad wrapper of the fetched response; ids count across the whole
        // response, the index restarts at 1 for every tracking item.
        if (action is Actions.FetchEvent) {
            val response = action.response
            // A FetchEvent whose response is not an AdDetailsSnapshot falls through to the when
            // below, which has no FetchEvent branch, so the previous items are kept.
            if (response is AdDetailsSnapshot) {
                // position numbers every wrapper in the response from 0, in the same traversal
                // order that StateReducer.reduceGroups uses for wrapperIds, so those ids are keys
                // of this map; the counting relies on List.map and flatMap running eagerly and in
                // order.
                var position = 0
                return response
                    .tracking
                    .groups
                    .flatMap { it.items }
                    .map { group ->
                        var index = 1
                        group
                            .ads
                            .flatMap { it.wrappers }
                            .map { wrapper ->
                                val itemId = position++
                                val remoteSource = when (val s = wrapper.source) {
                                    is VrmWrapperSource.Id -> MediaSlot.ItemSource.ItemSourceId(s.id)
                                    is VrmWrapperSource.Url -> MediaSlot.ItemSource.ItemSourceUrl(s.url)
                                    is VrmWrapperSource.Vast -> MediaSlot.ItemSource.ItemSourceId(s.id)
                                }

                                // The map key is the running position, while the stored itemId is
                                // the wrapper's own id, so the two need not agree; for example,
                                // items with wrappers [w1, w2] and [w3] get keys 0, 1, 2 and
                                // indices 1, 2, 1. A Vast source becomes an id source and also
                                // keeps its vastUrl, which Id and Url sources leave null.
                                itemId to MediaSlot.ItemWithSource(
                                    itemId = wrapper.id,
                                    source = remoteSource,
                                    adSystem = wrapper.adSystem,
                                    vendor = wrapper.vendor,
                                    adTitle = wrapper.adTitle,
                                    description = wrapper.description,
                                    impressionUrl = wrapper.impressionUrl,
                                    clickUrl = wrapper.clickUrl,
                                    index = index++,
                                    vastUrl = (wrapper.source as? VrmWrapperSource.Vast)?.vastUrl,
                                )
                            }
                    }
                    .flatten()
                    .toMap()
            }
        }

        // Every branch goes through updateValue, so an action whose itemId is absent returns the
        // same map.
        return when (action) {
            is Actions.FetchRequest ->
                itemById.updateValue(action.itemId) { item ->
                    when (item) {
                        is MediaSlot.ItemWithWrappers -> {
                            // From the wrappers stage, a new request only swaps the source and
                            // clears vastUrl; the recorded time is kept.
                            item.copy(source = action.source, vastUrl = null, time = item.time)
                        }
                        is MediaSlot.ItemWithAds ->
                            // Back to the wrappers stage with the new source; collected wrappers are dropped.
                            with(item) {
                                // The null passed after index clears vastUrl, the same as in the
                                // ItemWithWrappers branch above.
                                MediaSlot.ItemWithWrappers(
                                    itemId, action.source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index, null,
                                    time,
                                )
                            }

                        // Ignore other stages.
                        else -> item
                    }
                }
            is Actions.WrapperEvent ->
                itemById.updateValue(action.itemId) { item ->
                    when (item) {
                        is MediaSlot.ItemWithWrappers ->
                            with(item) {
                                // The first wrapper starts the list, and its adTitle becomes the
                                // item's adTag, which later wrappers leave unchanged.
                                MediaSlot.ItemWithAds(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index, vastUrl,
                                    listOf(action.wrapper),
                                    time,
                                    action.wrapper.adTitle,
                                )
                            }
                        is MediaSlot.ItemWithAds ->
                            with(item) {
                                // Later wrappers are appended in arrival order.
                                MediaSlot.ItemWithAds(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index,
                                    vastUrl, wrappers + action.wrapper,
                                    time,
                                    adTag,
                                )
                            }

                        // Ignore other stages.
                        else -> item
                    }
                }
            is Actions.MediaEvent ->
                itemById.updateValue(action.itemId) { item ->
                    when (item) {
                        is MediaSlot.ItemWithWrappers ->
                            with(item) {
                                // Media that arrives before any wrapper gives an empty wrapper
                                // list and takes its adTag from the media; the item's stored time
                                // and action.time are both kept.
                                MediaSlot.VastMediaFile(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index,
                                    emptyList(),
                                    action.media,
                                    time,
                                    action.time,
                                    action.media.adTag,
                                )
                            }
                        is MediaSlot.ItemWithAds ->
                            with(item) {
                                // The collected wrappers and the adTag taken from the first
                                // wrapper carry over into the media file.
                                MediaSlot.VastMediaFile(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index,
                                    wrappers, action.media,
                                    time,
                                    action.time,
                                    adTag,
                                )
                            }

                        // Ignore other stages.
                        else -> item
                    }
                }

            is Actions.MediaErrorEvent ->
                itemById.updateValue(action.itemId) { item ->
                    when (item) {
                        is MediaSlot.ItemWithWrappers ->
                            with(item) {
                                // No wrapper has arrived yet, so there is no adTag and null is
                                // passed.
                                MediaSlot.VastError(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index,
                                    action.errorCode,
                                    time, action.time, null,
                                )
                            }
                        is MediaSlot.ItemWithAds ->
                            with(item) {
                                MediaSlot.VastError(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index,
                                    action.errorCode,
                                    time, action.time, adTag,
                                )
                            }

                        // Ignore other stages.
                        else -> item
                    }
                }
            is Actions.ClickEvent -> {
                // Only an item still in its initial ItemWithSource stage moves on, and action.time
                // becomes the time that later stages carry forward; a repeated click on an item
                // that has already moved on does nothing.
                itemById.updateValue(action.itemId) { item ->
                    when (item) {
                        is MediaSlot.ItemWithSource ->
                            with(item) {
                                MediaSlot.ItemWithWrappers(
                                    itemId, source, adSystem, vendor, adTitle, description,
                                    impressionUrl, clickUrl, index, vastUrl,
                                    action.time,
                                )
                            }

                        // Ignore other stages.
                        else -> item
                    }
                }
            }
            else -> itemById
        }
    }
}

/**
 * If the key is absent or maps to null, transform is not called and the receiver itself is
 * returned; otherwise the result is a new map with that one value replaced. Callers can therefore
 * only update entries that already exist.
 */
fun <K, V> Map<K, V>.updateValue(key: K, transform: (V) -> V): Map<K, V> =
    this[key]
        ?.let { this + (key to transform(it)) }
        ?: this

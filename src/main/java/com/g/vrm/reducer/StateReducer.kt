/*
 * Folds one action into the whole AdState and returns a copy. A fetched AdDetailsSnapshot rebuilds
 * the slot, group, item and result maps, whose keys chain together: a slot's adIds are keys of
 * groupById, and a group's wrapperIds are keys of itemById. slotsIds and resultBySlotId share the
 * slot positions. Other actions update content playback, a result, the cursor or the timeout, or
 * are passed on to the item and ad playback reducers.
 */
package com.g.vrm.reducer

import com.video.player.store.Action
import com.video.player.ads.vast.Actions
import com.video.player.ads.vast.model.AdGroup
import com.video.player.ads.vast.model.AdPolicy
import com.video.player.ads.vast.model.AdState
import com.video.player.ads.vast.model.Creative
import com.video.player.ads.vast.model.Dimensions
import com.video.player.ads.vast.model.SlotResult
import com.video.player.ads.vast.model.response.VrmResponse.AdDetailsSnapshot

object StateReducer {
    fun reduce(adState: AdState, action: Action): AdState {
        // Destructuring is positional, by component1 to component11, so reordering AdState's
        // properties rebinds these names to other fields, and the compiler only catches this where
        // the types differ.
        val (
            _,
            vrmResponse,
            _,
            slotIds,
            slots,
            groups,
            media,
            results,
            adPlaybacks,
            groupCursor,
            _,
        ) = adState
        // The response of any FetchEvent is stored, even when it is not an AdDetailsSnapshot,
        // although only snapshots rebuild the maps below.
        val res = (action as? Actions.FetchEvent)?.response ?: vrmResponse
        val playback = adState
            .contentPlayback
            .let {
                // ResetAction clears only the pause flag and leaves position, size, error and
                // completion as they were.
                when (action) {
                    is Actions.PositionAction -> it.copy(position = action.position)
                    is Actions.SizeAction -> it.copy(size = Dimensions(action.width, action.height))
                    is Actions.ErrorAction -> it.copy(lastError = action.error)
                    is Actions.Pause -> it.copy(isPaused = true)
                    is Actions.ResetAction -> it.copy(isPaused = false)
                    is Actions.CompleteAction -> it.copy(isComplete = true)
                    else -> it
                }
            }

        return adState.copy(
            vrmResponse = res,
            contentPlayback = playback,
            slotsIds = if (action is Actions.FetchEvent) {
                val fetched = action.response
                if (fetched is AdDetailsSnapshot) {
                    // Groups holding 2 and 3 tracking items give the ids [0, 1, 2, 3, 4], which
                    // are the same keys that reduceSlots and reduceResults produce.
                    fetched
                        .tracking
                        .groups
                        .flatMap { it.items }
                        .indices
                        .toList()
                } else {
                    slotIds
                }
            } else {
                slotIds
            },
            slotById = reduceSlots(slots, action),
            groupById = reduceGroups(groups, action),
            itemById = ItemReducer.reduceItems(media, action),
            resultBySlotId = reduceResults(results, action),
            adPlaybackBySlotId = AdPlaybackReducer.reduceAdPlaybacks(adPlaybacks, action),
            groupCursor = (action as? Actions.LoadSource)?.groupCursor
                ?: groupCursor,
            timeout = when (action) {
                is Actions.SoftTimeout -> AdPolicy.SOFT
                is Actions.HardTimeout -> AdPolicy.HARD
                is Actions.LoadSource -> AdPolicy.NONE
                else -> adState.timeout
            },
        )
    }

    /**
     * Keys count tracking items across all groups, slot restarts at 1 in each group, and index
     * counts ads across the response. For example, group A with items of 2 and 1 ads and group B
     * with one item of 3 ads give 0 → (slot 1, ads [0, 1]), 1 → (slot 2, ads [2]) and 2 → (slot 1,
     * ads [3, 4, 5]).
     */
    private fun reduceSlots(
        slotById: Map<Int, Creative>,
        action: Action
    ) =
        if (action is Actions.FetchEvent) {
            val res = action.response
            if (res is AdDetailsSnapshot) {
                var position = 0
                var index = 0
                res
                    .tracking
                    .groups
                    .flatMap { group ->
                        var slot = 1
                        group
                            .items
                            .map { item ->
                                val slotId = position++
                                val adIds = item.ads.map { index++ }
                                val creative = Creative(
                                    slot++,
                                    group.id,
                                    item.title,
                                    item.type,
                                    item.url,
                                    adIds
                                )
                                slotId to creative
                            }
                    }
                    .toMap()
            } else {
                slotById
            }
        } else {
            slotById
        }

    /**
     * There is one AdGroup per ad, keyed in the same order reduceSlots counts ads. wrapperIds
     * count wrappers across the response, so an ad with two wrappers after one with three gets [3,
     * 4].
     */
    private fun reduceGroups(
        groupById: Map<Int, AdGroup>,
        action: Action
    ) =
        if (action is Actions.FetchEvent) {
            val res = action.response
            if (res is AdDetailsSnapshot) {
                var position = 0
                var index = 0
                res
                    .tracking
                    .groups
                    .flatMap { it.items }
                    .flatMap { it.ads }
                    .map { ad ->
                        val groupId = position++
                        val wrapperIds = ad.wrappers.map { index++ }
                        groupId to AdGroup(wrapperIds)
                    }
                    .toMap()
            } else {
                groupById
            }
        } else {
            groupById
        }

    /**
     * A snapshot resets every slot to EmptySlotResult. A ResultAction then sets the result of one
     * slot, but only if that slot already exists.
     */
    private fun reduceResults(
        resultItemIdBySlotId: Map<Int, SlotResult>,
        action: Action
    ): Map<Int, SlotResult> =
        if (action is Actions.FetchEvent) {
            val res = action.response
            if (res is AdDetailsSnapshot) {
                res
                    .tracking
                    .groups
                    .flatMap { it.items }
                    .indices
                    .associateWith {
                        SlotResult.EmptySlotResult
                    }
            } else {
                resultItemIdBySlotId
            }
        } else if (action is Actions.ResultAction) {
            resultItemIdBySlotId.updateValue(action.slotId) { action.result }
        } else {
            resultItemIdBySlotId
        }
}

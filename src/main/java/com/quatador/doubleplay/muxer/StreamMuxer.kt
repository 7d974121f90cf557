package com.quatador.doubleplay.muxer

import android.util.SparseIntArray
import com.quatador.doubleplay.muxer.config.AdsPlacementConfig
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.StreamConfig
import java.util.Collections

class StreamMuxer {

    /**
     * Groups the prioritized data handlers by priority, collects the ads configuration of each
     * group and merges the items of each group with the ads items.
     *
     * The final output would be 1 single List
     *
     * @param prioritizedDataList : prioritized list of data streams
     * @param prioritizedAdsList  : ads items
     * @param sessionContext      : configurations
     * @param defaultStreamAds    : stream ads allowance used when a config does not set it
     * @param defaultSmAds        : sm ads allowance used when a config does not set it
     * @return : final merged stream
     */

    @Synchronized
    fun mergeAdsAndData(prioritizedDataList: ArrayList<SourceHandler>, prioritizedAdsList: ArrayList<SourceHandler>, sessionContext: MuxerSession, defaultStreamAds: Boolean, defaultSmAds: Boolean): List<Identifiable> {
        var i: Int
        var item: SourceHandler
        var currentGroup: PriorityGroup? = null

        var groupCounts = 0 // how many priority groups have been processed so far

        var adsAllowed: Boolean?
        // adsStartPos is the start position for ads, accumulated over the processed groups
        var adsStartPos = 0
        // content ids already added to the stream
        val contentIdMap = sessionContext.contentIdMap

        val pickHandlerUsageMap = SparseIntArray()
        var lastHandlerIndex: Int
        var isDone: Boolean
        var item0: Identifiable?
        i = 0
        while (i < prioritizedDataList.size) {
            item = prioritizedDataList[i]
            val config = item.config
            val isDisplayAds = config.isDisplayAdStream
            val isSponsoredMoments = config.isSponsoredMomentsStream
            // Display ad and sponsored moments handlers are skipped one at a time and never start a
            // group.
            if (isDisplayAds || isSponsoredMoments) {
                i++
                continue
            }
            // stream ads of the previous group count as allowed unless they are turned off
            adsAllowed = if (currentGroup != null) {
                java.lang.Boolean.FALSE != currentGroup.adsConfig?.streamAdsAllowed
            } else {
                null
            }

            // adsAllowed was read before this call, so it reflects the previous group, not the one
            // being collected.
            currentGroup = collectSamePriorityGroup(prioritizedDataList, i, defaultStreamAds, defaultSmAds)
            if (currentGroup.isHasMore) {
                // The first group keeps adsStartPos 0. If the previous group turned stream ads
                // off, later groups start ads at the current pick position; otherwise no earlier
                // than the last ad placed.
                if (groupCounts > 0) {
                    if (adsAllowed != null) {
                        if (java.lang.Boolean.FALSE == adsAllowed) {
                            adsStartPos = sessionContext.pickStart
                        } else {
                            adsStartPos = Math.max(sessionContext.lastPickPos, adsStartPos)
                        }
                    } else {
                        adsStartPos = Math.max(sessionContext.lastPickPos, adsStartPos)
                    }
                }
                groupCounts++
                lastHandlerIndex = -1
                isDone = false
                // take the next ad if one is due, else the next data item, until the group has none left
                do {
                    // Ads are tried before data at every position, so an ad that is due always
                    // takes the slot.
                    item0 = pickNextAd(sessionContext.pickStart, sessionContext.lastPickPos, prioritizedAdsList, adsStartPos, currentGroup.adsConfig)
                    if (item0 != null) {
                        // lastPickPos records only the position of the last ad. Data picks do not
                        // move it, and pickAdFromHandler measures ad spacing from it.
                        sessionContext.lastPickPos = sessionContext.pickStart
                        sessionContext.muxedStream.add(item0)
                        sessionContext.pickStart++
                    } else {
                        val pick0 = pickNextHandler(sessionContext.pickStart, currentGroup.handlers, lastHandlerIndex, pickHandlerUsageMap)
                        lastHandlerIndex = pick0.handlerIndex
                        item0 = pick0.item
                        // An item with a duplicate contentId is dropped without taking a slot, but
                        // its handler has still moved past it.
                        if (item0 != null && !contentIdMap.containsKey(item0.contentId)) {
                            sessionContext.muxedStream.add(item0)
                            sessionContext.pickStart++
                            contentIdMap[item0.contentId] = true
                        }
                        // Ends only when no handler in the group has an unread item under its page
                        // cap. A dropped duplicate does not end the loop.
                        isDone = item0 == null
                    }
                } while (!isDone)
            }
            // Advances by the group size, which assumes handlers of one priority sit next to each
            // other. The group is gathered from every later index with the same requestPriority.
            i += currentGroup.handlers.size
        }
        // Returns the session's own list, not a copy.
        return sessionContext.muxedStream
    }

    /**
     * find out group with hierarchy priority starting from the request position, and aggregate any
     * ads configuration
     *
     * @param handlers   : the ongoing active pickup list ( without ads )
     * @param startIndex : the pickup position from source handler list
     * @return : a group of handlers with same priority, and its aggregated ads config
     */
    @Synchronized
    private fun collectSamePriorityGroup(handlers: ArrayList<SourceHandler>, startIndex: Int,
                                         defaultStreamAds: Boolean, defaultSmAds: Boolean): PriorityGroup {
        var streamAdsAllowed = false
        var smAdsAllowed = false

        var adsStreamStartPos = -1
        var adsSmPosition = -1
        var adsInterval = -1
        var currentGroupPriority = -1

        var result: PriorityGroup
        var handler: SourceHandler
        var features: StreamConfig
        var handlerAdsConfig: AdsPlacementConfig?
        val samePriorityHandlers = ArrayList<SourceHandler>(0)

        var hasAdsConfig = false
        var hasMore = false
        val size = handlers.size
        for (i in 0 until size) {
            if (i < startIndex) {
                continue
            }
            handler = handlers[i]
            features = handler.config
            // Every handler from startIndex on is rewound, not only group members, so their items
            // are read from the start again.
            handler.itemIndex = -1
            run {
                val streams = handler.items
                // hasMore covers all handlers from startIndex on, not just this group.
                hasMore = hasMore or (streams != null && !streams.isEmpty())
            }
            if (i == startIndex) {
                // requestPriority is the grouping key: later handlers join when their value
                // matches this one.
                currentGroupPriority = features.requestPriority
                samePriorityHandlers.add(handler)
                handlerAdsConfig = features.adsConfig
                if (handlerAdsConfig != null) {
                    hasAdsConfig = true
                    // Flags are OR-ed, so one handler allowing ads enables them for the group. A
                    // null flag falls back to the default.
                    streamAdsAllowed = streamAdsAllowed or (if (handlerAdsConfig!!.streamAdsAllowed == null)
                        defaultStreamAds
                    else
                        handlerAdsConfig!!.streamAdsAllowed!!)
                    // Positions take the largest value and stay -1 when no handler sets them.
                    // Example: start positions 3 and 6 with intervals 5 and 4 give start 6 and
                    // interval 5.
                    adsStreamStartPos = Math.max(adsStreamStartPos, handlerAdsConfig!!.streamAdsStartPos)
                    adsInterval = Math.max(adsInterval, handlerAdsConfig!!.interval)
                    smAdsAllowed = smAdsAllowed or if (handlerAdsConfig!!.smAdsAllowed == null)
                        defaultSmAds
                    else
                        handlerAdsConfig!!.smAdsAllowed!!
                    adsSmPosition = Math.max(adsSmPosition, handlerAdsConfig!!.smAdsPosition)
                }
            } else if (currentGroupPriority == features.requestPriority) {
                samePriorityHandlers.add(handler)
                handlerAdsConfig = features.adsConfig
                if (handlerAdsConfig != null) {
                    hasAdsConfig = true
                    streamAdsAllowed = streamAdsAllowed or (if (handlerAdsConfig!!.streamAdsAllowed == null)
                        defaultStreamAds
                    else
                        handlerAdsConfig!!.streamAdsAllowed!!)
                    // take the biggest start pos as the stream position ref
                    adsStreamStartPos = Math.max(adsStreamStartPos, handlerAdsConfig!!.streamAdsStartPos)
                    // take the biggest interval
                    adsInterval = Math.max(adsInterval, handlerAdsConfig!!.interval)
                    smAdsAllowed = smAdsAllowed or if (handlerAdsConfig!!.smAdsAllowed == null)
                        defaultSmAds
                    else
                        handlerAdsConfig!!.smAdsAllowed!!
                    adsSmPosition = Math.max(adsSmPosition, handlerAdsConfig!!.smAdsPosition)
                }
            }
        }

        val groupAdsConfig: AdsPlacementConfig?
        groupAdsConfig = if (hasAdsConfig) {
            // Built only when some handler has an ads config. Otherwise the group has no config,
            // and pickNextAd then treats every ad handler as eligible.
            AdsPlacementConfig(streamAdsAllowed, adsStreamStartPos, adsInterval, smAdsAllowed, adsSmPosition)
        } else {
            null
        }
        result = PriorityGroup(samePriorityHandlers, hasMore, groupAdsConfig)
        return result
    }

    /**
     * Picks the data item for pickPosition. The first pass applies each handler's spacing rules;
     * if nothing qualifies, the second pass takes the best remaining item without them.
     */
    @Synchronized
    private fun pickNextHandler(pickPosition: Int, toPickList: ArrayList<SourceHandler>,
                                lastHandlerIndex: Int, pickHandlerUsageMap: SparseIntArray): PickResult {

        var item: Identifiable? = null
        var pickHandler: SourceHandler? = null
        var handlerIndex = -1
        /* rotate the handlers so that consecutive picks do not keep coming from the same handler
         */if (toPickList.size > 1 && lastHandlerIndex == 0) {
            // Rotating by one moves the last handler to the front, so the handler just picked at
            // index 0 is tried second. This reorders the group's own list, and the new order
            // persists across picks.
            Collections.rotate(toPickList, 1)
        }
        var i = 0
        val size = toPickList.size

        while (i < size) {
            val handler = toPickList[i]
            val features = handler.config
            val itemList = handler.items
            val idx = handler.itemIndex
            val lastPickPos = handler.lastPickPosition
            // SparseIntArray returns 0 for an unknown key. Counts are kept per fetcher position
            // for the whole merge, so handlers sharing a position share one count.
            val itemReturnedFromPreviousOrdinal = pickHandlerUsageMap.get(handler.fetcher.position)
            // A handler is capped once maxCount is positive and that many items were taken; e.g.
            // maxCount 10 stops a position after its tenth item. A maxCount of zero or less means
            // no cap.
            val maxReached = !(handler.fetcher.config.maxCount <= 0 || handler.fetcher.config.maxCount != itemReturnedFromPreviousOrdinal)
            // idx < size - 1 means at least one unread item remains.
            if (itemList != null && itemList.size > 0 && idx < itemList.size - 1 && !maxReached) {
                // first pick of this handler, or the gap since its last pick is big enough
                if (idx < 0 && features.startPosition <= pickPosition || lastPickPos >= 0 && pickPosition > lastPickPos && pickPosition - lastPickPos - 1 >= features.pickInterval) {
                    // && binds before ||. An unused handler qualifies once pickPosition reaches its
                    // startPosition. A used one needs at least pickInterval other items since its
                    // last pick; e.g. last pick 4 and pickInterval 2 make position 7 the first
                    // allowed.
                    handlerIndex = i
                    handler.lastPickPosition = pickPosition
                    handler.itemIndex++
                    item = itemList[handler.itemIndex]
                    pickHandlerUsageMap.put(handler.fetcher.position, itemReturnedFromPreviousOrdinal + 1)
                    break
                }
            }
            i++
        }
        /*
     * No sources in the same priority order gives correct item for next pickup, then we do
     * full comparison
     */
        if (item == null) {
            run {
                var i = 0
                val size1 = toPickList.size
                var maxPriority = -1
                while (i < size1) {
                    val handler1 = toPickList[i]
                    val maxListAllowed = handler1.config.pickInterval
                    val itemList = handler1.items
                    val idx = handler1.itemIndex
                    val itemReturnedFromPreviousOrdinal = pickHandlerUsageMap.get(handler1.fetcher.position)
                    val maxReached = !(handler1.fetcher.config.maxCount <= 0 || handler1.fetcher.config.maxCount != itemReturnedFromPreviousOrdinal)
                    if (itemList != null && itemList.size > 0 && idx < itemList.size - 1 && !maxReached) {
                        val nextPickIdx = handler1.itemIndex + 1
                        // pick without the gap rules, the handler with the smallest remaining gap wins
                        if (pickHandler == null) {
                            // The score is pickInterval minus the distance since the handler's last
                            // pick. The lowest score wins, and ties go to the later handler. A
                            // never-picked handler has lastPickPosition -1; e.g. pickInterval 2 at
                            // position 4 scores 2 - 5 = -3.
                            maxPriority = maxListAllowed - (pickPosition - handler1.lastPickPosition)
                            pickHandler = handler1
                            item = itemList[nextPickIdx]
                            handlerIndex = i
                        } else
                            if (maxPriority >= maxListAllowed - (pickPosition - handler1.lastPickPosition)) {
                                maxPriority = maxListAllowed - (pickPosition - handler1.lastPickPosition)
                                pickHandler = handler1
                                item = itemList[nextPickIdx]
                                handlerIndex = i
                            }
                    }
                    i++
                }
            }

            // this is the currently picked handler
            if (item != null && pickHandler != null) {
                // Only the chosen handler advances; the first pass has already advanced its own
                // pick.
                pickHandler!!.lastPickPosition = pickPosition
                pickHandler!!.itemIndex++
                pickHandlerUsageMap.put(pickHandler!!.fetcher.position, pickHandlerUsageMap.get(pickHandler!!.fetcher.position) + 1)
            }
        }
        return PickResult(item, handlerIndex)
    }


    /**
     * picks the next ad from the ads handlers that the aggregated ads configuration allows
     *
     * @param pickStart      current pick position
     * @param lastPickPos    last pick position
     * @param adsHandlers    the walk through list
     * @param adsStartPos    ads start pos
     * @param aggregatedAds: ads configuration
     * @return : item picked
     */

    @Synchronized
    private fun pickNextAd(pickStart: Int, lastPickPos: Int, adsHandlers: ArrayList<SourceHandler>,
                           adsStartPos: Int, aggregatedAds: AdsPlacementConfig?): Identifiable? {
        // Returns null at once when there are no ad handlers or the group turns off both sm and
        // stream ads. A missing group config allows both.
        var result: Identifiable? = null
        if (adsHandlers.isEmpty() || aggregatedAds != null && java.lang.Boolean.FALSE == aggregatedAds.smAdsAllowed && java.lang.Boolean.FALSE == aggregatedAds.streamAdsAllowed) {// feature flag is set to not allow ads
            return null
        }
        var emptyAdsSet = true
        var nextItemPosition: Int
        var handler: SourceHandler
        var i = 0
        val size = adsHandlers.size
        while (i < size) {
            // Once an ad is found, the remaining handlers are skipped and do not count toward
            // emptyAdsSet.
            if (result != null) {
                i++
                continue
            }
            handler = adsHandlers[i]
            // Active handlers need sm ads not turned off, and loading ones need stream ads not
            // turned off. Handlers that are neither active nor loading always qualify.
            if (aggregatedAds == null
                    || if (handler.fetcher.isActive)
                        java.lang.Boolean.FALSE != aggregatedAds.smAdsAllowed
                    else
                        !handler.fetcher.isLoading || java.lang.Boolean.FALSE != aggregatedAds.streamAdsAllowed) {
                nextItemPosition = handler.itemIndex
                if (handler.itemIndex < handler.items.size - 1) {
                    result = pickAdFromHandler(pickStart, lastPickPos, handler, adsStartPos, aggregatedAds)
                    if (result != null) {
                        nextItemPosition = handler.itemIndex
                    }
                }
                // Stays true only while every checked handler is on or past its last item.
                emptyAdsSet = emptyAdsSet && nextItemPosition >= handler.items.size - 1
            }
            i++
        }
        // When all ads are used up, handlers with isSponsoredStream false are rewound and
        // refetched, so their ads repeat. An ad returned in this same call may have been the last
        // item.
        if (emptyAdsSet) {
            run {
                var i = 0
                val size1 = adsHandlers.size
                while (i < size1) {
                    handler = adsHandlers[i]
                    // all ads used up: reset and fetch the items again
                    if (!handler.config.isSponsoredStream) {
                        handler.itemIndex = -1
                        handler.fetchItems()
                    }
                    i++
                }
            }
        }
        return result
    }

    /**
     * Decides whether this ad handler places an ad at pickPosition. adsOffset is the offset from
     * adsStartPos to the first ad; adsGap is the least number of items between ads.
     */
    @Synchronized
    private fun pickAdFromHandler(pickPosition: Int, lastPickPos: Int, oneAdsHandler: SourceHandler,
                                  adsStartPos: Int, config: AdsPlacementConfig?): Identifiable? {
        var adsOffset: Int
        var adsGap: Int
        val itemList: List<Identifiable>
        if (config == null
                || !(java.lang.Boolean.FALSE == config.smAdsAllowed && java.lang.Boolean.FALSE == config.streamAdsAllowed)) {
            itemList = oneAdsHandler.items
            if (itemList.isEmpty()) {
                return null
            }
        } else {
            return null
        }
        val features = oneAdsHandler.config
        adsOffset = features.startPosition
        adsGap = features.pickInterval
        run {

            if (config != null) {
                // For active handlers, an explicit sm allowance replaces the offset with
                // smAdsPosition.
                if (oneAdsHandler.fetcher.isActive) {
                    if (java.lang.Boolean.FALSE == config.smAdsAllowed) {
                        return null
                    } else if (java.lang.Boolean.TRUE == config.smAdsAllowed) {
                        if (config.smAdsPosition >= 0) {
                            adsOffset = config.smAdsPosition
                        }
                    }
                } else if (oneAdsHandler.fetcher.isLoading) {
                    // For loading handlers, an explicit stream allowance replaces the offset with
                    // streamAdsStartPos and the spacing with interval, when those are not
                    // negative.
                    if (java.lang.Boolean.FALSE == config.streamAdsAllowed) {
                        return null
                    }
                    if (java.lang.Boolean.TRUE == config.streamAdsAllowed) {
                        if (config.streamAdsStartPos >= 0) {
                            // override the start position with calculated param
                            adsOffset = config.streamAdsStartPos
                        }
                    }
                    if (java.lang.Boolean.TRUE == config.streamAdsAllowed && config.interval >= 0) {
                        adsGap = config.interval
                    }
                }
            }
            if (oneAdsHandler.fetcher.isActive) {
                // Only the position counts here; spacing from earlier ads is not checked. Example:
                // adsStartPos 4 with smAdsPosition 2 allows the ad from position 6.
                if (pickPosition >= adsStartPos + adsOffset) {
                    oneAdsHandler.lastPickPosition = pickPosition
                    // itemIndex is advanced before reading; pickNextAd has already checked that a
                    // next item exists.
                    oneAdsHandler.itemIndex++
                    return itemList[oneAdsHandler.itemIndex]
                }
                // no pick
                return null
            }

            val i = oneAdsHandler.lastPickPosition
            // The first-ad rule applies when this handler never placed an ad and no ad is in the
            // stream yet, or when the last ad sits before adsStartPos. At the start lastPickPos is
            // -1, so any adsStartPos of 0 or more lands here.
            if (i < 0 && i >= lastPickPos || lastPickPos < adsStartPos) {
                // if not started, check the new pick
                if (pickPosition >= adsStartPos + adsOffset) {
                    oneAdsHandler.lastPickPosition = pickPosition
                    oneAdsHandler.itemIndex++
                    return itemList[oneAdsHandler.itemIndex]
                }
                // otherwise leave
                return null
            } else if (i < 0 && i < lastPickPos) { // this handler never used, so we dont need to check for start pos
                return null
            } else if (lastPickPos >= adsStartPos) {
                // The gap is counted from the last ad in the stream, from any handler. Example: a
                // last ad at 5 with adsGap 4 allows the next ad at position 10.
                if (pickPosition > lastPickPos && pickPosition - lastPickPos - 1 >= adsGap) {
                    oneAdsHandler.lastPickPosition = pickPosition
                    oneAdsHandler.itemIndex++
                    return itemList[oneAdsHandler.itemIndex]
                }
            }
        }
        return null
    }

    /**
     * handlerIndex is the index within the group's list after any rotation, or -1 when nothing was
     * picked.
     */
    class PickResult(val item: Identifiable?, val handlerIndex: Int)

    /**
     * Handlers of one priority, whether any handler from the group's start on has items, and the
     * merged ads config, which is null when no handler sets one.
     */
    class PriorityGroup {
        val handlers: ArrayList<SourceHandler>
        val isHasMore: Boolean
        val adsConfig: AdsPlacementConfig?

        constructor(handlers: ArrayList<SourceHandler>, hasMore: Boolean, adsConfig: AdsPlacementConfig?) {
            this.handlers = handlers
            this.isHasMore = hasMore
            this.adsConfig = adsConfig
        }
    }
}

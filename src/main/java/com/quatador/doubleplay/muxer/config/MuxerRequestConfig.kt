/*
 * Holds the settings of one stream request as immutable values and exposes them through the
 * StreamConfig properties. It derives two stream flags from the stream id and turns a null count
 * into -1. Equality and hashing cover every constructor argument, so configs built from the same
 * arguments compare equal.
 */
package com.quatador.doubleplay.muxer.config

import com.quatador.doubleplay.muxer.interfaces.StreamConfig

class MuxerRequestConfig(
    streamId: String,
    isSponsoredStream: Boolean,
    private val priority: Int,
    startPosition: Int,
    private val interval: Int,
    maxCount: Int? = -1,
    endpointStreamId: String? = null,
    adsPlacement: AdsPlacementConfig? = null,
    alwaysRequestFreshdata: Boolean = false
) : StreamConfig {
    private val type: String = streamId
    private val flag: Boolean = isSponsoredStream
    private val start: Int = startPosition
    private val limit: Int? = maxCount
    private val requestId: String? = endpointStreamId
    override val adsConfig: AdsPlacementConfig? = adsPlacement
    private val alwaysRequestFreshData: Boolean = alwaysRequestFreshdata

    override val isSponsoredStream: Boolean
        get() = flag

    /**
     * requestPriority is fed by the priority argument.
     */
    override val requestPriority: Int
        get() = priority

    /**
     * startPosition is fed by start, and pickInterval below by interval.
     */
    override val startPosition: Int
        get() = start

    override val pickInterval: Int
        get() = interval

    /**
     * True only when the stream id is exactly the string "1000"; any other id, including "1001",
     * gives false.
     */
    override val isDisplayAdStream: Boolean
        get() = type.equals("1000")

    override val isSponsoredMomentsStream: Boolean
        get() = type.equals("1001")

    /**
     * Both the default count of -1 and an explicit null come back as -1, so callers never see null
     * here.
     */
    override val maxCount: Int
        get() = if(limit != null) limit else -1

    override val streamKey: String?
        get() = requestId

    override val requestsFreshData: Boolean
        get() = alwaysRequestFreshData

    override fun toString(): String {
        // Leaves out the sponsored flag and the count, so two configs can print the same text and
        // still differ under equals.
        return "type:$type, priority:$priority, start:$start, interval:$interval, id:$requestId, mAdsConfig: $adsConfig mAlwaysRequestFreshData: $alwaysRequestFreshData"
    }
    override fun equals(other : Any?) : Boolean
    {
        return (this === other) || (other is MuxerRequestConfig &&
                type == other.type &&
                flag == other.flag &&
                priority == other.priority &&
                start == other.start &&
                interval == other.interval &&
                limit == other.limit &&
                requestId == other.requestId &&
                adsConfig == other.adsConfig &&
                alwaysRequestFreshData == other.alwaysRequestFreshData)
    }

    /**
     * Combines the same nine fields that equals compares, multiplying by 31 at each step, with
     * booleans as 1 or 0 and nulls as 0, so equal configs hash equal.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (if (flag) 1 else 0)
        result = 31 * result + priority
        result = 31 * result + start
        result = 31 * result + interval
        result = 31 * result + (limit?.hashCode() ?: 0)
        result = 31 * result + (requestId?.hashCode() ?: 0)
        result = 31 * result + (adsConfig?.hashCode() ?: 0)
        result = 31 * result + (if (alwaysRequestFreshData) 1 else 0)
        return result
    }
}

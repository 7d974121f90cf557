package com.quatador.doubleplay.muxer.config

/**
 * AdsConfiguration contain the configuration for Ads DoublePlay support.
 *
 * @property enabled indicate enable or disable Ads function, by default is enable
 * @property adSpaceList config different ad space
 * @property startPositionInStream indicate the start position to show ad, which based on Stream(Feed)
 * @property intervalInStream indicate the interval to show ad, which based on Item
 * @property priority indicate the ad priority to show, default is 0
 */
class AdsConfiguration(
    var enabled: Boolean = true,
    val adSpaceList: List<AdSpace>? = null,
    var startPositionInStream: Int = 1,
    var intervalInStream: Int = 3,
    var priority: Int = 0
) {
    /**
     * Hashes the same five fields that equals compares, and a null adSpaceList adds 0. AdSpace
     * does not override equals, so list entries match only when they are the same instances.
     * Changing a var field after use as a hash key changes the hash.
     */
    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        result = result * 31 + adSpaceList.hashCode()
        result = result * 31 + startPositionInStream
        result = result * 31 + intervalInStream
        result = result * 31 + priority
        return result
    }

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is AdsConfiguration -> enabled == other.enabled &&
                        adSpaceList == other.adSpaceList &&
                        startPositionInStream == other.startPositionInStream &&
                        intervalInStream == other.intervalInStream &&
                        priority == other.priority
                else -> false
            }

    override fun toString(): String = "AdsConfiguration(" +
            "enabled=$enabled, " +
            "adSpaceList=$adSpaceList, " +
            "startPositionInStream=$startPositionInStream, " +
            "intervalInStream=$intervalInStream," +
            " priority=$priority)"
}

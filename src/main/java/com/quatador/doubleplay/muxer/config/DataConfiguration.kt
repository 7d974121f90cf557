package com.quatador.doubleplay.muxer.config

import android.content.Context

/**
 * From the SDK publisher to gather any configuration relative to DoublePlay runtime initialization
 *
 * @property isSponsorMomentAdEnabled indicates related to ads enablement for sdk configuration
 * @property defaultLocaleEnabled publisher can filter content based on current locale
 * @property adsConfiguration indicate the ads configuration
 */
class DataConfiguration(
    val context: Context,
    val networkConfiguration: NetworkConfiguration,
    var isSponsorMomentAdEnabled: Boolean,
    val defaultLocaleEnabled: Boolean,
    val adsConfiguration: AdsConfiguration?
) {
    /**
     * Equality needs an equal Context plus equal nested configurations, and a null
     * adsConfiguration hashes to 0. isSponsorMomentAdEnabled is mutable, so changing it changes
     * the hash.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = result * 31 + networkConfiguration.hashCode()
        result = result * 31 + (if (isSponsorMomentAdEnabled) 1 else 0)
        result = result * 31 + (if (defaultLocaleEnabled) 1 else 0)
        result = result * 31 + adsConfiguration.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is DataConfiguration -> context == other.context &&
                networkConfiguration == other.networkConfiguration &&
                isSponsorMomentAdEnabled == other.isSponsorMomentAdEnabled &&
                defaultLocaleEnabled == other.defaultLocaleEnabled &&
                adsConfiguration == other.adsConfiguration
        else -> false
    }

    /**
     * Includes the Context's own toString and both nested configurations.
     */
    override fun toString(): String = "DataConfiguration(context=$context, " +
            "networkConfiguration=$networkConfiguration, " +
            "isSponsorMomentAdEnabled=$isSponsorMomentAdEnabled, " +
            "defaultLocaleEnabled=$defaultLocaleEnabled, " +
            "adsConfiguration=$adsConfiguration)"
}

package com.quatador.doubleplay.muxer.config

import android.os.Parcel
import android.os.Parcelable

/**
 * AdsPlacementConfig represents the placement configuration for ad,
 * responsible to carry Stream(Feed) ad and Sponsor Moment ad placement config.
 *
 * @property streamAdsAllowed whether can show ads in Stream(Feed)
 * @property streamAdsStartPos indicate the start position to show ad which based on AdsPlacementConfig
 * @property interval indicate the interval to show ad, which based on Item when inject ad
 * @property smAdsAllowed whether can show Sponsor Moment ad
 * @property smAdsPosition indicate the position to show Sponsor Moment ad  which based on AdsPlacementConfig
 */
class AdsPlacementConfig(
    val streamAdsAllowed: Boolean? = null,
    val streamAdsStartPos: Int = -1,
    val interval: Int = -1,
    val smAdsAllowed: Boolean? = null,
    val smAdsPosition: Int = -1
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them. Each nullable Boolean comes back
     * from one byte: -1 gives null, 1 gives true, 0 gives false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte().let { if (it.toInt() >= 0) it > 0 else null },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte().let { if (it.toInt() >= 0) it > 0 else null },
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Tri-state Boolean stored as a byte: null becomes -1, true 1, false 0. Any other byte
            // value read back as positive would also mean true.
            writeByte((if (streamAdsAllowed == null) -1 else if (streamAdsAllowed) 1 else 0).toByte())
            writeInt(streamAdsStartPos)
            writeInt(interval)
            writeByte((if (smAdsAllowed == null) -1 else if (smAdsAllowed) 1 else 0).toByte())
            writeInt(smAdsPosition)
        }
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is AdsPlacementConfig -> streamAdsAllowed == other.streamAdsAllowed &&
                streamAdsStartPos == other.streamAdsStartPos &&
                interval == other.interval &&
                smAdsAllowed == other.smAdsAllowed &&
                smAdsPosition == other.smAdsPosition
        else -> false
    }

    /**
     * Uses the same five fields as equals, so equal configs hash alike; a null Boolean adds 0.
     * Example: all defaults give a fixed value, since every field is null or -1.
     */
    override fun hashCode(): Int {
        var result = streamAdsAllowed?.hashCode() ?: 0
        result = result * 31 + streamAdsStartPos
        result = result * 31 + interval
        result = result * 31 + (smAdsAllowed?.hashCode() ?: 0)
        result = result * 31 + smAdsPosition
        return result
    }

    override fun toString(): String = (
            "streamAdsAllowed:" + streamAdsAllowed +
                    ", streamAdsStartPos:" + streamAdsStartPos +
                    ", interval:" + interval +
                    ", smAdsAllowed:" + smAdsAllowed +
                    ", smAdsPosition: " + smAdsPosition)

    /**
     * Android looks up this Parcelable.Creator by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdsPlacementConfig> {
        override fun createFromParcel(parcel: Parcel) = AdsPlacementConfig(parcel)

        override fun newArray(size: Int): Array<AdsPlacementConfig?> = arrayOfNulls(size)
    }
}

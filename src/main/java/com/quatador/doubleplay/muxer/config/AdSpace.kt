/*
 * Holds an ad space id, a label and maxAds, which defaults to 10.
 */
package com.quatador.doubleplay.muxer.config

class AdSpace(val spaceId: Int, val label: String, val maxAds: Int = 10) {
    companion object
}

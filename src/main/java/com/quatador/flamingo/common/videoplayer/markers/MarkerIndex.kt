package com.quatador.flamingo.common.videoplayer.markers

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.MarkerMetadata

class MarkerIndex(markerMetaList: List<MarkerMetadata>) {
    var markers: List<MarkerMetadata> = markerMetaList
        private set

    init {
        // Guarantees a marker starting at 0, so indexAt returns -1 only for a negative time.
        normalize(markers)
    }

    /**
     * Returns the **index** of the marker at a specific time in milliseconds. If there is no marker at that specific time, return `-1`.
     */
    fun indexAt(time: Long): Int = markers.lastOrNull { it.startTime <= time }?.let { markers.indexOf(it) } ?: -1

    private fun normalize(markerList: List<MarkerMetadata>) {
        // E.g. starts [5000, 9000] become [0, 5000, 9000], with the new marker taking the first
        // marker's color. An empty list becomes one marker with color -1.
        markers = if (markerList.isNotEmpty()) (if (markerList.firstOrNull { it.startTime == 0L } == null) listOf(MarkerMetadata(0, markerList.first().color, "")) + markerList else markerList) else listOf(MarkerMetadata(0, -1, ""))
    }
}

package com.yahoo.canvass.stream.data.entity.label

/**
 * Data class to specify the User Label configuration for compose, stream, and top stream.
 *
 * @property composeMessageText Optional string to be displayed about User Label selection in the Compose UI.
 * @property composeUserLabels The list of [ComposeUserLabel] available for compose.
 * @property streamUserLabels The list of [MessageUserLabel] available for display on stream.
 * @property smartTopUserLabels The list of [MessageUserLabel] available for display on top stream.
 */
data class UserLabelsConfig(
    var composeMessageText: String = "",
    var composeUserLabels: List<ComposeUserLabel> = listOf(),
    var streamUserLabels: List<MessageUserLabel> = listOf(),
    var smartTopUserLabels: List<MessageUserLabel> = listOf(),
    var multiSelect: Boolean = false
) {
    /**
     * Runs only at construction. An empty stream or top-stream list is filled from
     * composeUserLabels, keeping name (already upper case), displayText and displayImageId. Colors
     * stay 0. If composeUserLabels is empty, both lists stay empty.
     */
    init {
        if (streamUserLabels.isEmpty()) {
            streamUserLabels =
                composeUserLabels.map { MessageUserLabel(it.name, it.displayText, it.displayImageId) }
        }
        if (smartTopUserLabels.isEmpty()) {
            smartTopUserLabels =
                composeUserLabels.map { MessageUserLabel(it.name, it.displayText, it.displayImageId) }
        }
    }
}

package com.yahoo.canvass.stream.ui.view.enums

/**
 * What the compose box holds besides text: nothing, a GIF, or a link preview.
 */
enum class ComposeState {
    DEFAULT, GIF, LINK
}

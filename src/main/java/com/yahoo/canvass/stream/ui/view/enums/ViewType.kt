/*
 * A plain enum of four view kinds, with no parcel support.
 */
package com.yahoo.canvass.stream.ui.view.enums

enum class ViewType {
    MESSAGE_BOARD, STREAM_VIEW, CAROUSEL_VIEW, USER_PROFILE
}

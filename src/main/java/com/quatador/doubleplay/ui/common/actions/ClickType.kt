/*
 * Names the kinds of click a UI action can report.
 */
package com.quatador.doubleplay.ui.common.actions

enum class ClickType {
    SHARE_CLICK,
    MEDIA_CLICK,
    COMMENTS_CLICK,
    RELATED_STORY_CLICK
}

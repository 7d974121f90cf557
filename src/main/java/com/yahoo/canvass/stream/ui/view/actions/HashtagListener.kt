/*
 * Callback invoked with the hashtag's text when a hashtag is tapped.
 */
package com.yahoo.canvass.stream.ui.view.actions

interface HashtagListener {
    fun onHashtagClicked(hashtag: String)
}

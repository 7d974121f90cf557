/*
 * Names the analytics events this module sends, grouped into news stream events and article
 * content page events. Each constant's value is the event name string that
 * TrackingUtils.dispatchEvent passes to SnoopyTracker.
 */
package com.quatador.doubleplay.tracking

object TrackingEvents {

    enum class Event(var value: String) {
        //News view
        STREAM_DISPLAYED("stream_displayed"),
        STREAM_PULL_TO_REFRESH("stream_pull_to_refresh"),
        STREAM_SCROLLED("stream_newsfeed_scroll"),
        STREAM_SLOT_VIEW("stream_slot_view"),
        STREAM_SLOT_CLICK("stream_slot_click"),
        STREAM_SLIDESHOW_SWIPE("stream_slideshow_swipe"),
        STREAM_COMMENT_SWIPE("stream_comment_swipe"),
        STREAM_AUTO_REFRESH("stream_auto_refresh"),

        //Content view page
        ARTICLE_PAGE_VIEW("article_screen"),
        ARTICLE_BACK_CLICK("article_back_click"),
        ARTICLE_COMMENT_CLICK("article_comment_click"),
        ARTICLE_SHARE_CLICK("article_share_click")
    }

}

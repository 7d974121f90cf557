/*
 * Reports the views and taps of interactions to AnalyticsTracker. Each event is named after its
 * viewType with a _view or _tap suffix.
 */
package com.quatador.flamingo.interactivity.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Views and taps of the interactions shown over a video. A view is logged once per page, sub-page
 * and name until resetView.
 */
internal class ViewTrackerImpl(private val analytics: AnalyticsTracker) : ViewTracker {

    /**
     * Keys are pageName/subPage/viewName. viewType is not part of the key, so the same name under
     * two view types logs only the first.
     */
    private val loggedViews = HashSet<String>()

    override fun resetView() {
        loggedViews.clear()
    }

    override fun trackView(pageName: String, subView: String, viewType: String, viewName: String) {
        trackViewWithFlag(pageName, subView, viewType, true, viewName)
    }

    override fun trackViewWithFlag(pageName: String, subPage: String, viewType: String, shouldLog: Boolean, viewName: String) {
        // With shouldLog false, the call returns before the key is recorded, so a later call with
        // true still logs. HashSet.add returns false for a key already seen.
        if (!shouldLog || !loggedViews.add("$pageName/$subPage/$viewName")) return
        analytics.trackEvent(
            "${viewType}_view",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to pageName, "p_subsec" to subPage, "pstaid" to viewName)
        )
    }

    /**
     * Taps are never deduplicated, and they carry the element name under slk instead of pstaid.
     */
    override fun trackClick(pageName: String, subView: String, viewType: String, elementName: String) {
        analytics.trackEvent(
            "${viewType}_tap",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to pageName, "p_subsec" to subView, "slk" to elementName)
        )
    }
}

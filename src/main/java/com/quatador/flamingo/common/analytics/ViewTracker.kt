/*
 * Declares view and click tracking keyed by page, sub-view and view type; trackViewWithFlag also
 * takes a shouldLog boolean.
 */
package com.quatador.flamingo.common.analytics

interface ViewTracker {


    fun resetView()


    fun trackView(pageName: String, subView: String, viewType: String, viewName: String)

    fun trackViewWithFlag(pageName: String, subPage: String, viewType: String, shouldLog: Boolean, viewName: String)


    fun trackClick(pageName: String, subView: String, viewType: String, elementName: String)
}

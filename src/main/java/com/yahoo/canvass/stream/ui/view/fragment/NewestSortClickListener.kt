/*
 * On tap, hides the new-reactions counter and reloads. It calls startStream with the search term
 * when streamId is null or empty, and otherwise loads replies sorted NEWEST through the presenter.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.text.TextUtils
import android.view.View
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.enums.SortType

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class NewestSortClickListener(val streamFragment: StreamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // requireView throws if the fragment has no view.
        streamFragment.requireView().findViewById<View>(R.id.new_reactions_count_container).visibility = View.GONE
        if (TextUtils.isEmpty(streamFragment.streamId)) {
            streamFragment.startStream(streamFragment.searchTerm, "", false)
        } else {
            streamFragment.streamPresenter.loadReplies(SortType.NEWEST.toString(), "", "", false)
        }
    }
}

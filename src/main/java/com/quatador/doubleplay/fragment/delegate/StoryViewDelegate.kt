/*
 * Reuses the thumb card layout and binding under dataType STORY and view type 9, which match the
 * manager's table.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.ui.common.callback.BundleCallback

open class StoryViewDelegate(clickHandler: BundleCallback?)
    : ThumbCardViewDelegate(clickHandler) {

    override val dataType: String
        get() = "STORY"

    override val itemViewType: Int
        get() = 9

}

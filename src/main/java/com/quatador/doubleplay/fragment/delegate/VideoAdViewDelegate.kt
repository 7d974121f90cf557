/*
 * Keeps StreamAdDelegate behaviour but registers under dataType videoAd with view type 4.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.ui.common.callback.BundleCallback

class VideoAdViewDelegate(clickHandler: BundleCallback?) : StreamAdDelegate(clickHandler) {
    override val dataType: String
        get() = "videoAd"

    override val itemViewType: Int
        get() = 4
}

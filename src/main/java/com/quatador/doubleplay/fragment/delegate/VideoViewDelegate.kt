/*
 * Keeps AutoPlayVideoDelegate behaviour with the given auto-play manager, and registers under
 * dataType VIDEO and view type 10, the ids listed in the manager's table.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager

class VideoViewDelegate(clickHandler: BundleCallback?, autoPlayManager: StreamAutoPlayManager)
    : AutoPlayVideoDelegate(clickHandler, autoPlayManager) {

    override val dataType: String
        get() = "VIDEO"

    override val itemViewType: Int
        get() = 10
}

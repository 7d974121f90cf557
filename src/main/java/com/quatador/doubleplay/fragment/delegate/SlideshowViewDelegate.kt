/*
 * Reuses the gallery layout and binding under dataType SLIDESHOW and view type 11, which match the
 * manager's table.
 */
package com.quatador.doubleplay.fragment.delegate

import com.quatador.doubleplay.ui.common.callback.BundleCallback

class SlideshowViewDelegate(clickHandler: BundleCallback?) : GalleryViewDelegate(clickHandler) {
    override val dataType: String
        get() = "SLIDESHOW"

    override val itemViewType: Int
        get() = 11
}

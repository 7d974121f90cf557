/*
 * Mutable holder for comment-stream settings: whether comments and voting are allowed, the input
 * types, the sort order and an ad SDK builder.
 */
package com.quatador.doubleplay.config

import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType
import com.yahoo.canvass.stream.ui.view.enums.SortType

import java.util.ArrayList

class CanvassConfiguration {
    var allowComments = false
    var allowVoting = false
    var inputTypes: ArrayList<CanvassInputType>? = null
    var sortType: SortType? = null
    var canvassAdConfig: com.yahoo.canvass.api.CanvassSdk.SdkBuilder? = null
}

/*
 * Exposes itemType as the Labeled label and id as its value; subclasses assign both during init.
 */
package com.quatador.doubleplay.ads.model

import com.quatador.doubleplay.muxer.interfaces.Labeled

abstract class BaseAdItem: Labeled {
    protected var itemType: String = "streamAd"
    protected var id: String = ""
    override fun getLabel(): String = itemType!!

    override fun getValue(): String = id!!
}

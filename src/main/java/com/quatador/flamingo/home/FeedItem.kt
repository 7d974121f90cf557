/*
 * Feed row contract: a layout id used as view type, a grid span, and identity and content checks
 * for diffing.
 */
package com.quatador.flamingo.home

import androidx.annotation.LayoutRes

interface FeedItem {

    @LayoutRes
    fun getViewType(): Int

    fun getSpanSize(position: Int): Int

    fun isSameItem(other: FeedItem): Boolean

    fun hasSameContent(other: FeedItem): Boolean
}

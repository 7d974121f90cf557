/*
 * Feed row for a banner keyed by a string resource, where two banners are the same row, and have
 * the same content, only when their message resources match.
 */
package com.quatador.flamingo.home

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

class EolBannerListItem(@StringRes val messageRes: Int) : FeedItem {
    @LayoutRes override fun getViewType(): Int = R.layout.home_eol_banner

    override fun isSameItem(other: FeedItem): Boolean = other is EolBannerListItem && messageRes == other.messageRes
    override fun hasSameContent(other: FeedItem): Boolean = messageRes == (other as EolBannerListItem).messageRes

    override fun getSpanSize(position: Int): Int = position
}

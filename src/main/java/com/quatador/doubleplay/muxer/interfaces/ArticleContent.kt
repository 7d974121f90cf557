/*
 * True only when the repository holds an item under this id with non-empty content text.
 */
package com.quatador.doubleplay.muxer.interfaces

import android.text.TextUtils

fun IContent.hasArticleContent(contentRepository: ContentRepository): Boolean {
    contentRepository.getContent(this.id)?.let {
        return !TextUtils.isEmpty(it.contentString())
    }
    return false
}

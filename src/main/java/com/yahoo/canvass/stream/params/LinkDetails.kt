/*
 * Mutable holder of page id, URL, title and author, initially null.
 */
package com.yahoo.canvass.stream.params

class LinkDetails {
    var pageId: String? = null
    var pageUrl: String? = null
    var pageTitle: String? = null
    var pageAuthor: String? = null
}

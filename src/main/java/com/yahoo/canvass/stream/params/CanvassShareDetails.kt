/*
 * Value holder pairing an author name with a URL.
 */
package com.yahoo.canvass.stream.params

data class CanvassShareDetails(val authorName: String,
                               val url: String)

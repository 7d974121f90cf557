/*
 * Data class holding a context id, URL and title.
 */
package com.yahoo.canvass.stream.params

data class CommentClickDetails(val contextId: String,
                               val contextUrl: String,
                               val displayTitle: String)

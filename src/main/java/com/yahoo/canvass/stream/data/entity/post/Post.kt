/*
 * Gson model of a user post, holding its text, title and context plus a list of detail entries.
 * Visibility defaults to PUBLIC when the JSON omits it.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.net.Uri

import com.google.gson.annotations.SerializedName

class Post {

    @SerializedName("contextDisplayText")
    var contextDisplayText: String? = null

    @SerializedName("contextUrl")
    var contextUrl: String? = null

    /**
     * Starts as an empty list rather than null, so it stays non-null when the JSON has no details
     * key.
     */
    @SerializedName("details")
    var postDetailsList: List<PostDetails> = ArrayList()

    @SerializedName("mentions")
    var mentions: List<Mention>? = null

    @SerializedName("tags")
    var tags: Array<String>? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("userLabels")
    var userLabels: List<String>? = null

    @SerializedName("userText")
    var userText: String? = null

    @SerializedName("visibilityType")
    var visibilityType = DEFAULT_POST_VISIBILITY

    @Transient
    private var base64Uri: String? = null
    /**
     * Marked transient, so Gson neither writes nor reads this local-only image reference.
     */
    @Transient
    var localUri: Uri? = null

    companion object {
        private const val DEFAULT_POST_VISIBILITY = "PUBLIC"
    }
}

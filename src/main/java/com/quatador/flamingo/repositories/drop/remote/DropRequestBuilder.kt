/*
 * Builds the DropApi query map from lists of image sizes. Each setter stores its list joined by
 * commas and returns the builder for chaining.
 */
package com.quatador.flamingo.repositories.drop.remote

import com.quatador.flamingo.repositories.size.Size2

class DropRequestBuilder {
    private var thumbnailSizes: String? = null
    private var coverSizes: String? = null

    fun setThumbnailSizes(sizes: List<Size2>): DropRequestBuilder {
        thumbnailSizes = sizes.joinToString(separator = COMMA_SEPARATOR)
        return this
    }

    fun setCoverImageSizes(sizes: List<Size2>): DropRequestBuilder {

        coverSizes = sizes.joinToString(separator = COMMA_SEPARATOR)
        return this
    }

    fun build(): Map<String, String> {
        val hashMap = HashMap<String, String>()
        // A key is absent if its setter was never called. An empty list still adds the key, with
        // an empty string as its value.
        coverSizes?.let { hashMap.put(COVER_SIZE_NAME, it) }
        thumbnailSizes?.let { hashMap.put(THUMBNAIL_SIZE_NAME, it) }
        return hashMap


    }

    companion object {
        private const val THUMBNAIL_SIZE_NAME = "thumbnailSizes"
        private const val COVER_SIZE_NAME = "coverSizes"
        private const val COMMA_SEPARATOR: String = ","
    }

}

/*
 * Collects requested image sizes per image kind and turns them into a query-parameter map. Each
 * setter joins its list into one comma-separated string and returns the builder so calls can be
 * chained. build() then adds only the kinds that were set, keyed by the companion constants.
 */
package com.quatador.flamingo.repositories.show.remote

import com.quatador.flamingo.repositories.size.Size2 as Size

class ShowRequestBuilder {
    private var coverSizes: String? = null
    private var thumbnailSizes: String? = null
    private var teaserSizes: String? = null
    private var logoSizes: String? = null
    private var titleSizes: String? = null
    private var aspectRatio: String? = null

    fun setThumbnailSizes(sizes: List<Size>): ShowRequestBuilder {
        thumbnailSizes = sizes.convertToRequestFormat()
        return this
    }

    fun setCoverImageSizes(sizes: List<Size>): ShowRequestBuilder {
        coverSizes = sizes.convertToRequestFormat()
        return this
    }

    fun setTeaserSizes(sizes: List<Size>): ShowRequestBuilder {
        teaserSizes = sizes.convertToRequestFormat()
        return this
    }

    fun setLogoSizes(sizes: List<Size>): ShowRequestBuilder {
        logoSizes = sizes.convertToRequestFormat()
        return this
    }

    fun setTitleSizes(sizes: List<Size>): ShowRequestBuilder {
        titleSizes = sizes.convertToRequestFormat()
        return this
    }

    /**
     * Each element is written with its toString(), joined by commas. An empty list becomes an
     * empty string, which build() still sends, since it skips only null values.
     */
    private fun List<Size>.convertToRequestFormat() = joinToString(COMMA_SEPARATOR)

    /**
     * Each call returns a new HashMap. Calling a setter twice keeps only the last value for that
     * kind.
     */
    fun build(): Map<String, String> = hashMapOf<String, String>().apply {
          coverSizes?.let { this[COVER_SIZE_NAME] = it }
          thumbnailSizes?.let { this[THUMBNAIL_SIZE_NAME] = it }
          logoSizes?.let { this[LOGO_SIZE_NAME] = it }
          teaserSizes?.let { this[TEASER_SIZE_NAME] = it }
          titleSizes?.let { this[TITLE_SIZE_NAME] = it }
      }

    companion object {
        const val COVER_SIZE_NAME = "coverSizes"
        const val THUMBNAIL_SIZE_NAME = "thumbnailSizes"
        const val LOGO_SIZE_NAME = "logoSizes"
        const val TEASER_SIZE_NAME = "teaserSizes"
        const val TITLE_SIZE_NAME = "titleSizes"

        private const val COMMA_SEPARATOR = ","
    }
}

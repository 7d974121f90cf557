/*
 * Picks image and video URLs from a list of resolutions by tag. Tag names are read once from
 * DoublePlayCore's comma-separated resolution settings into the object's fields.
 * selectStreamImages and selectSpotlightImages both call loadTags first and then scan the list.
 * Any resolution flagged original serves as the fallback for slots with no match, and slots still
 * missing become empty strings in the returned ImageUrls.
 */
package com.quatador.doubleplay.util

import com.quatador.doubleplay.DoublePlayCore
import com.quatador.doubleplay.data.common.ImageUrls
import com.quatador.doubleplay.muxer.interfaces.IResolution

object ImageUrlSelector {
    private var fitWidthTag: String? = null

    private var squareTag: String? = null

    private var fallbackTag: String? = null

    private var primaryTag: String? = null

    private var secondaryTag: String? = null

    /**
     * Set at the end of loadTags, so later calls reuse the stored tags and any later change to the
     * settings is not picked up.
     */
    private var tagsLoaded = false

    private fun loadTags() {
        if (tagsLoaded) return

        val imageRes = DoublePlayCore.imageResolutions
        val videoRes = DoublePlayCore.videoResolutions

        if(imageRes != null) {
            // split always returns at least one element, so the first tag comes from the string
            // even when it is empty, and only missing later positions get defaults. Example:
            // "fit-width-320" sets fitWidthTag to that value, squareTag to square-140x140 and
            // fallbackTag to original.
            val t = imageRes.split(",")
            fitWidthTag = if(t.size > 0) t[0] else "fit-width-640"
            squareTag = if(t.size > 1) t[1] else "square-140x140"
            fallbackTag = if(t.size > 2) t[2] else "original"
        } else{
            squareTag = "square-140x140"
            fitWidthTag = "fit-width-640"
            // With no image setting at all, the fallback tag is fit-width-640 rather than
            // original.
            fallbackTag = "fit-width-640"
        }

        if(videoRes != null) {
            val t = videoRes.split(",")
            primaryTag = if(t.size > 0) t[0] else "original"
            secondaryTag = if(t.size > 1) t[1] else "original"
        } else {
            primaryTag = "original"
            secondaryTag = "original"
        }

        tagsLoaded = true
    }

    fun selectStreamImages(resolutions: List<IResolution>?): ImageUrls {
        loadTags()

        var fitWidthUrl: String? = null
        var fitWidthWidth: Int = 0
        var fitWidthHeight: Int = 0
        var originalUrl: String? = null
        var fallbackUrl: String? = null
        var squareUrl: String? = null
        var originalRes : IResolution? = null
        if (resolutions != null) {
            for (res in resolutions) {
                // Original resolutions are never matched by tag, and in every slot a later match
                // in the list overwrites an earlier one.
                if (res.isOriginal) {
                    originalUrl = res.url
                    originalRes = res
                } else {
                    val tag = res.tag
                    // The built-in tag names match even when the configured tags differ, and
                    // fit-width is tested first, so a tag equal to both fitWidthTag and squareTag
                    // fills only the fit-width slot.
                    if (tag == "fit-width-640" || tag == fitWidthTag) {
                        fitWidthUrl = res.url
                        fitWidthWidth = res.width
                        fitWidthHeight = res.height
                    } else if (tag == "square-140x140" || tag == squareTag) {
                        squareUrl = res.url
                    } else if (tag == fallbackTag) {
                        fallbackUrl = res.url
                    }
                }
            }
        }
        // When no fit-width URL is found, the original's URL and size are used; without an
        // original, width and height are 0.
        if (android.text.TextUtils.isEmpty(fitWidthUrl)) {
            fitWidthUrl = originalRes?.url
            fitWidthWidth = originalRes?.width ?: 0
            fitWidthHeight = originalRes?.height ?: 0
        }
        return ImageUrls(
            originalUrl = originalUrl ?: "",
            largeCardUrl = fallbackUrl ?: originalUrl ?: "",
            regularCardUrl = fitWidthUrl ?: originalUrl ?: "",
            squareThumbnailUrl = squareUrl ?: originalUrl ?: "",
            width = fitWidthWidth,
            height = fitWidthHeight,
            smallLogoUrl = "",
            regularLogoUrl = ""
        )
    }

    fun selectSpotlightImages(resolutions: List<IResolution>?): ImageUrls {
        loadTags()

        var originalUrl: String? = null
        var secondaryVideoUrl: String? = null
        var primaryVideoUrl: String? = null

        if (resolutions != null) {
            for (res in resolutions) {
                if (res.isOriginal) {
                    originalUrl = res.url
                } else if (res.tag == primaryTag) {
                    // The first configured tag is the small logo height (DoublePlay.buildThumbnailSizes),
                    // so it fills smallLogoUrl; the second fills regularLogoUrl.
                    secondaryVideoUrl = res.url
                } else if (res.tag == secondaryTag) {
                    primaryVideoUrl = res.url
                }
            }
        }
        return ImageUrls(
            originalUrl = originalUrl ?: "",
            largeCardUrl = "",
            regularCardUrl = "",
            squareThumbnailUrl = "",
            width = 0,
            height = 0,
            smallLogoUrl = secondaryVideoUrl ?: originalUrl ?: "",
            regularLogoUrl = primaryVideoUrl ?: originalUrl ?: ""
        )
    }
}

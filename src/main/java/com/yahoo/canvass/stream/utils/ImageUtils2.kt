/*
 * Chooses which server-supplied image resolution to display and works out its on-screen size, and
 * reads the first url from GIF data. pickBestImage reads the shared maxWidth, which stays -1 until
 * setMaxWidth is called. At -1, any resolution with a non-negative width qualifies.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import androidx.annotation.DimenRes
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution

internal object ImageUtils2 {
    private var maxWidth = -1

    @JvmStatic
    public fun setMaxWidth(maxWidth: Int) {
        ImageUtils2.maxWidth = maxWidth
    }

    @JvmStatic
    public fun pickBestImage(images: List<ImageMessageResolution>, context: Context, @DimenRes heightRes: Int): DisplayImage? {
        val image = DisplayImage()

        // Takes the first entry in list order that is wider than maxWidth, otherwise the last
        // entry; an empty list returns null.
        var selectedImage: ImageMessageResolution? = images.firstOrNull { it.width > maxWidth }

        if (selectedImage == null) selectedImage = images.lastOrNull() ?: return null

        return if (selectedImage.url.isNullOrEmpty().not()) {

            // Use leftover aspect ratio for calculating height. If height is greater than
            // constraint bound, we'll use constraint to calculate actual height (scale it down)
            val aspectRatio = selectedImage.height.toFloat() / selectedImage.width.toFloat()
            // For example, maxWidth 600 and a 1200x800 source give a ratio of 0.667 and a height
            // of 400 px, which is lowered to the heightRes dimension if that is smaller. The width
            // is always set to maxWidth.
            val height = Math.min(maxWidth * aspectRatio, Math.round(context.resources.getDimension(heightRes)).toFloat())
            image.width = maxWidth
            image.height = Math.round(height)
            image.url = selectedImage.url
            image.aspectRatio = aspectRatio
            image.mimeType = selectedImage.mimeType

            image

        } else null
    }

    @JvmStatic
    public fun getImageResolution(image: ImageMessageDetailsImage): ImageMessageResolution {
        val resolution: ImageMessageResolution
        val imageMessageResolutions = image.imageMessageResolutions

        if (imageMessageResolutions.isNotEmpty()) {
            val imageCount = imageMessageResolutions.size
            // With three or more entries it picks the third from the end, so five entries give
            // index 2. Two entries give the first and one entry gives the only one. An empty list
            // builds a resolution from the image's own url and size.
            resolution = when {
                imageCount >= 3 -> imageMessageResolutions[imageCount - 3]
                imageCount == 2 -> imageMessageResolutions[imageCount - 2]
                else -> imageMessageResolutions[imageCount - 1]
            }
        } else {
            resolution = ImageMessageResolution()
            resolution.url = image.url
            resolution.height = image.height
            resolution.width = image.width
        }
        return resolution
    }

    @JvmStatic
    public fun getGifUrl(gif: Gif?): String? {
        // Returns the url of the first gif's images, or null when the gif, its list, the first
        // entry or its images are missing.
        gif?.let { gif ->
            gif.gifs?.let {
                return it.firstOrNull()?.gifImages?.let {
                    it.url
                }
            }
        }
        return null
    }
}
